/*
 * Posted when the tongue screen is disabled; it calls Main's flushLikes on the proxy's handler.
 */
package com.ixtenix.showmeyourtongue.screen;

import com.ixtenix.showmeyourtongue.Main;

final class TongueScreenStarter implements Runnable {
	final TongueScreen screen;

	TongueScreenStarter(TongueScreen tongueScreen) {
		this.screen = tongueScreen;
	}

	@Override
	public final void run() {
		((Main) screen.mainProxy).flushLikes();
	}
}

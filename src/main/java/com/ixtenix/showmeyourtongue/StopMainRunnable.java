/*
 * Calls runStartupAnimation(false, false) on the loader's activity directly, without posting to a
 * handler first.
 */
package com.ixtenix.showmeyourtongue;

final class StopMainRunnable implements Runnable {
	final WaitForPhotosTask owner;

	StopMainRunnable(WaitForPhotosTask owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.loader.activity.runStartupAnimation(false, false);
	}
}

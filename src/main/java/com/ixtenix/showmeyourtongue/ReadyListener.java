/*
 * On ready, posts a ReadyPostRunnable to the main activity's handler, which then does the actual
 * start-up work.
 */
package com.ixtenix.showmeyourtongue;

final class ReadyListener implements com.ixtenix.talkingfriends.gui.OnReadyListener {
	final Main main;

	ReadyListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onReady() {
		this.main.getHandler().post(new ReadyPostRunnable(this));
	}
}

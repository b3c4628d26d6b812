/*
 * Unless the activity is paused or splashShown is set, hides the splash and the overlay and then
 * calls initGame.
 */
package com.ixtenix.showmeyourtongue;

final class ReadyPostRunnable implements Runnable {
	final ReadyListener listener;

	ReadyPostRunnable(ReadyListener listener) {
		this.listener = listener;
	}

	public final void run() {
		if (!listener.main.paused && !listener.main.splashShown) {
			this.listener.main.hideSplash();
			listener.main.hideOverlay();
			listener.main.initGame();
		}
	}
}

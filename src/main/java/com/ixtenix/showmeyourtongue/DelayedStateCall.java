/*
 * Runnable that passes its two stored flags to Main.onSplashFinished, unless the activity is
 * paused at the moment it runs.
 */
package com.ixtenix.showmeyourtongue;

final class DelayedStateCall implements Runnable {
	final Main main;
	final boolean first;
	final boolean second;

	DelayedStateCall(Main main, boolean first, boolean second) {
		this.main = main;
		this.first = first;
		this.second = second;
	}

	public final void run() {
		if (!this.main.paused) {
			this.main.onSplashFinished(this.first, this.second);
		}
	}
}

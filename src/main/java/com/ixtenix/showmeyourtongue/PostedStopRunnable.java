/*
 * Second step of PostStopRunnable: it reaches the activity through its owner chain and calls
 * runStartupAnimation(false, false).
 */
package com.ixtenix.showmeyourtongue;

final class PostedStopRunnable implements Runnable {
	final PostStopRunnable owner;

	PostedStopRunnable(PostStopRunnable postStopRunnable) {
		owner = postStopRunnable;
	}

	public final void run() {
		owner.owner.loader.activity.runStartupAnimation(false, false);
	}
}

/*
 * Logs analytics event 3001 on the main thread after the touch-captured bitmap has gone to the
 * scene.
 */
package com.ixtenix.showmeyourtongue.faceprocessing;

import com.ixtenix.talkingfriends.MainProxy;

final class FaceBitmapDoneTask implements Runnable {
	final FaceBitmapTask parent;

	FaceBitmapDoneTask(FaceBitmapTask task) {
		this.parent = task;
	}

	public final void run() {
		MainProxy.getAnalytics().logEvent(3001);
	}
}

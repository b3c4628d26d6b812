/*
 * Logs analytics event 3001 once the funny-face bitmap has gone to the scene.
 */
package com.ixtenix.showmeyourtongue.faceprocessing;

import com.ixtenix.talkingfriends.MainProxy;

final class FunnyFaceDoneTask implements Runnable {
	final FunnyFaceBitmapTask parent;

	FunnyFaceDoneTask(FunnyFaceBitmapTask task) {
		this.parent = task;
	}

	public final void run() {
		MainProxy.getAnalytics().logEvent(3001);
	}
}

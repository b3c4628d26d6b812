/*
 * Main-thread step after processPicture asks for a picture: gives the rotated frame to the scene,
 * drops the thread's reference to it, then posts the analytics follow-up.
 */
package com.ixtenix.showmeyourtongue.faceprocessing;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class FunnyFaceBitmapTask implements Runnable {
	final FaceDetectionThread processor;

	FunnyFaceBitmapTask(FaceDetectionThread faceDetectionThread) {
		this.processor = faceDetectionThread;
	}

	public final void run() {
		processor.listener.setLastImage(processor.rotatedBitmap);
		processor.rotatedBitmap = null;
		TalkingFriendsApplication.getMainActivity().getHandler()
				.post(new FunnyFaceDoneTask(this));
	}
}

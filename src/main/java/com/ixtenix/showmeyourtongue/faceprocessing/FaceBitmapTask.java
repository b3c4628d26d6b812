/*
 * Main-thread step after a touch capture: gives the rotated frame to the camera scene, clears the
 * thread's reference to it, then posts the analytics follow-up.
 */
package com.ixtenix.showmeyourtongue.faceprocessing;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class FaceBitmapTask implements Runnable {
	final FaceDetectionThread processor;

	FaceBitmapTask(FaceDetectionThread faceDetectionThread) {
		this.processor = faceDetectionThread;
	}

	public final void run() {
		processor.listener.setLastImage(processor.rotatedBitmap);
		processor.rotatedBitmap = null;
		TalkingFriendsApplication.getMainActivity().getHandler()
				.post(new FaceBitmapDoneTask(this));
	}
}

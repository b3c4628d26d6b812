/*
 * Resets the face corner markers on the main thread; posted for frames that arrive while detection
 * is paused.
 */
package com.ixtenix.showmeyourtongue.faceprocessing;

final class HideFaceTask implements Runnable {
	final FaceDetectionThread processor;

	HideFaceTask(FaceDetectionThread faceDetectionThread) {
		this.processor = faceDetectionThread;
	}

	public final void run() {
		processor.listener.resetCorners();
	}
}

/*
 * Resets the face corner markers on the main thread each time detection loses a face it had seen.
 */
package com.ixtenix.showmeyourtongue.faceprocessing;

final class NoFaceTask implements Runnable {
	final FaceDetectionThread processor;

	NoFaceTask(FaceDetectionThread faceDetectionThread) {
		this.processor = faceDetectionThread;
	}

	public final void run() {
		processor.listener.resetCorners();
	}
}

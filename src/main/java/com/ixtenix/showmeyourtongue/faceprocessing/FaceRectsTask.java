/*
 * Passes a detected face rectangle to the camera scene on the main thread.
 */
package com.ixtenix.showmeyourtongue.faceprocessing;

final class FaceRectsTask implements Runnable {
	final FaceDetectionThread processor;
	final int[] rects;

	FaceRectsTask(FaceDetectionThread faceDetectionThread, int[] inputRects) {
		this.processor = faceDetectionThread;
		this.rects = inputRects;
	}

	public final void run() {
		// The horizontal values are divided by the frame height and the vertical ones by the
		// width, so left 120 with height 480 gives 0.25. Only the first four ints are read.
		float leftPos = (float) rects[0] / (float) processor.height;
		float topPos = (float) rects[1] / (float) processor.width;

		float widthPos = (float) rects[2] / (float) processor.height;
		float heightPos = (float) rects[3] / (float) processor.width;

		processor.listener.positionCorners(leftPos, topPos, widthPos,
				heightPos);
	}
}

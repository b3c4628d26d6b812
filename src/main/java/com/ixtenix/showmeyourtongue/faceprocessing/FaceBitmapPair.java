/*
 * Holds the normal and funny face bitmaps returned by takeResult, along with the detection thread
 * that produced them.
 */
package com.ixtenix.showmeyourtongue.faceprocessing;

import android.graphics.Bitmap;

public final class FaceBitmapPair {
	final FaceDetectionThread processor;
	public Bitmap normalFace;
	public Bitmap funnyFace;

	public FaceBitmapPair(FaceDetectionThread faceDetectionThread,
			Bitmap normalFace, Bitmap funnyFace) {
		this.processor = faceDetectionThread;
		this.normalFace = normalFace;
		this.funnyFace = funnyFace;
	}
}

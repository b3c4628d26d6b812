/*
 * Camera preview callback that checks each frame's size and hands the frame to the shared
 * face-detection thread.
 */
package com.ixtenix.showmeyourtongue.camera.control;

import android.hardware.Camera;

final class PreviewFrameListener implements Camera.PreviewCallback {
	final Preview preview;

	PreviewFrameListener(Preview preview) {
		this.preview = preview;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		if (data != null) {
			// Expects 1.5 bytes per pixel, as in the default NV21 preview format, so 640x480 needs
			// 460,800 bytes. A shorter buffer throws.
			final int reqBufferSize = (int) (1.5f * preview.pictureSize.width * preview.pictureSize.height);
			if (data.length < reqBufferSize) {
				throw new IllegalStateException("Image buffer of size " + data.length + " not large enough for a "
						+ preview.pictureSize.width + "x" + preview.pictureSize.height + " image.");
			}

			if (Preview.faceProcessor != null) {
				// notify must be called while holding the monitor of that same object. Frames are
				// dropped while no processor exists.
				synchronized (Preview.faceProcessor) {
					Preview.faceProcessor.submitFrame(data);
					Preview.faceProcessor.notify();
				}
			}
		}
	}
}

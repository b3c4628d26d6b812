/*
 * Runnable that Preview.onLayout posts after releasing the camera. When it runs, it calls
 * onCameraReleased(1) on the preview's Main.
 */
package com.ixtenix.showmeyourtongue.camera.control;

import com.ixtenix.showmeyourtongue.Main;

final class PreviewRotationTask implements Runnable {
	final Preview preview;
	
	PreviewRotationTask(Preview preview) {
		this.preview = preview;
	}

	public final void run() {
		Main main = preview.main;
		new Exception();
		main.onCameraReleased(1);
	}
}

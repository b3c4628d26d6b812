/*
 * Delivers an error to the listener on the handler thread, and only the first time; setting
 * cancelled2 afterwards silences later errors and progress.
 */
package com.ixtenix.showmeyourtongue.upload;

final class UploadErrorRunnable implements Runnable {

	final PhotoUploader uploader;
	final Exception error;

	UploadErrorRunnable(final PhotoUploader uploader, final Exception error) {
		this.uploader = uploader;
		this.error = error;
	}

	public final void run() {
		if (!uploader.cancelled2) {
			uploader.uploadListener.onError(error);
			uploader.cancelled2 = true;
		}
	}
}

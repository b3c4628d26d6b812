/*
 * Posted by cancelIfNeeded to the application handler; it sets cancelled2, so later progress and
 * error callbacks are dropped.
 */
package com.ixtenix.showmeyourtongue.upload;

final class CancelRunnable implements Runnable {

	final PhotoUploader uploader;

	CancelRunnable(final PhotoUploader uploader) {
		this.uploader = uploader;
	}

	public final void run() {
		if (!uploader.cancelled2) {
			uploader.cancelled2 = true;
		}
	}
}

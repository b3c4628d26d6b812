/*
 * Posted last by downloadPhotos; it marks the photos ready, so the upload worker can skip joining
 * the download thread.
 */
package com.ixtenix.showmeyourtongue.upload;

final class DownloadFinishedRunnable implements Runnable {

	final PhotoUploader uploader;

	DownloadFinishedRunnable(final PhotoUploader uploader) {
		this.uploader = uploader;
	}

	public final void run() {
		uploader.photosReady = true;
	}
}

/*
 * Body of the download thread that startUpload starts; any exception escaping downloadPhotos is
 * reported, which also cancels the whole uploader.
 */
package com.ixtenix.showmeyourtongue.upload;

final class DownloadPhotosRunnable implements Runnable {

	final PhotoUploader uploader;

	DownloadPhotosRunnable(final PhotoUploader uploader) {
		this.uploader = uploader;
	}

	public final void run() {

		try {
			uploader.downloadPhotos();
		} catch (Exception e) {
			uploader.reportError(e);
		}
	}

}

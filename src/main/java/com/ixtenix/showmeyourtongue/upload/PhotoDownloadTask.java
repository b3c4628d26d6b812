/*
 * Runs one preview download on the download pool, with the given file name, source and shared mask
 * bitmap.
 */
package com.ixtenix.showmeyourtongue.upload;

import android.graphics.Bitmap;

final class PhotoDownloadTask implements Runnable {

	final PhotoUploader uploader;
	final String uri;
	final String fileName;
	final String source;
	final Bitmap bitmap;

	PhotoDownloadTask(final PhotoUploader uploader, String uri, String fileName, String source, Bitmap bitmap) {
		this.uploader = uploader;
		this.uri = uri;
		this.fileName = fileName;
		this.source = source;
		this.bitmap = bitmap;
	}
	
	public final void run() {
		try {
			SmytApiClient.downloadPreviewPhoto(uri, fileName, source, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are not rethrown, so these flags are how a failure reaches the worker and
			// downloadRewardedPhotos: received previews stop counting as ready, and the rewarded
			// load stops counting as loaded.
			uploader.resetReceivedPhotosReady(false); 
			uploader.setRewardedPhotosLoaded(false);  
			uploader.markRewardedDownloadFailed(true);
		}
	}

}

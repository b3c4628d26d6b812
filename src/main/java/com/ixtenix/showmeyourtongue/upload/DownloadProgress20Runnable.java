/*
 * Posted to the handler once downloadPhotos has the server's picture list. It records
 * received-photo progress as 20 and recomputes the weighted total, unless the uploader is
 * cancelled or an error was already delivered, and notifies the listener only when the total
 * changed.
 */
package com.ixtenix.showmeyourtongue.upload;

final class DownloadProgress20Runnable implements Runnable {

	final PhotoUploader uploader;

	DownloadProgress20Runnable(final PhotoUploader uploader) {
		this.uploader = uploader;
	}

	public final void run() {
		
		// Twenty percent of the 40-point share is 8 points, so the total is 8 if every other part
		// is still 0.
		uploader.receivedPhotosProgress = 20;
		int progress = 0;

		if (!uploader.cancelIfNeeded() && !uploader.cancelled2) {
			if (uploader.funnyUrlProgress == 100
					&& uploader.normalUrlProgress == 100
					&& uploader.funnyFileProgress == 100
					&& uploader.normalFileProgress == 100
					&& uploader.rewardedProgress == 100
					&& uploader.receivedPhotosProgress == 100) {

				progress = 100;
			} else {

				// weighted sum out of 100: each URL and each file upload 10,
				// rewarded 20, received photos 40
				progress = (int) (uploader.funnyUrlProgress / 100.0 * 10)
						+ (int) (uploader.normalUrlProgress / 100.0 * 10)
						+ (int) (uploader.funnyFileProgress / 100.0 * 10)
						+ (int) (uploader.normalFileProgress / 100.0 * 10)
						+ (int) (uploader.rewardedProgress / 100.0 * 20)
						+ (int) (uploader.receivedPhotosProgress / 100.0 * 40);
			}

			if (uploader.lastProgress != progress) {
				uploader.uploadListener.onProgress(progress);
				uploader.lastProgress = progress;
			}

		}

	}
}

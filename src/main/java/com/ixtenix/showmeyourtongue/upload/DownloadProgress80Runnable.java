/*
 * Posted to the handler after downloadPhotos has queued the received preview downloads. It records
 * received-photo progress as 80 and recomputes the weighted total, unless cancelled or an error
 * was delivered, and notifies the listener only on a change.
 */
package com.ixtenix.showmeyourtongue.upload;

final class DownloadProgress80Runnable implements Runnable {

	final PhotoUploader uploader;

	DownloadProgress80Runnable(final PhotoUploader uploader) {
		this.uploader = uploader;
	}

	public final void run() {
		
		// Eighty percent of the 40-point share is 32 points; with both URLs and both files done
		// and rewarded at 0, the total is 40 + 32 = 72.
		uploader.receivedPhotosProgress = 80;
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

/*
 * Posted at the start of each uploadNormalPhoto attempt. It zeroes both normal parts, so a retry
 * starts that share from scratch, and then recomputes the total, which can therefore fall.
 */
package com.ixtenix.showmeyourtongue.upload;

final class NormalUploadResetRunnable implements Runnable {

	final PhotoUploader uploader;

	NormalUploadResetRunnable(final PhotoUploader uploader) {
		this.uploader = uploader;
	}

	public final void run() {

		// Example: with both normal parts at 100 and everything else at 0, the total drops from 20
		// to 0, and because it differs from lastProgress the lower value is sent.
		uploader.normalUrlProgress = 0;
		uploader.normalFileProgress = 0;
		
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

/*
 * Posted once uploadNormalPhoto has an upload URL and before the file upload starts; it marks the
 * normal URL part done and recomputes the weighted total, notifying only on a change.
 */
package com.ixtenix.showmeyourtongue.upload;

final class NormalUrlDoneRunnable implements Runnable {

	final PhotoUploader uploader;

	NormalUrlDoneRunnable(final PhotoUploader uploader) {
		this.uploader = uploader;
	}

	public final void run() {
		// The URL part is all or nothing: it goes from 0 straight to 100, adding 10 points, for
		// example from 0 to 10 when nothing else is done.
		uploader.normalUrlProgress = 100;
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

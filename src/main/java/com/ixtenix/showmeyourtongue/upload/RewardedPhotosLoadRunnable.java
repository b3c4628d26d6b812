/*
 * Body of the rewarded-photos thread: it downloads the previously chosen rewarded set and marks it
 * loaded only if not interrupted; any failure leaves it marked not loaded.
 */
package com.ixtenix.showmeyourtongue.upload;

final class RewardedPhotosLoadRunnable implements Runnable {

	final PhotoUploader uploader;

	RewardedPhotosLoadRunnable(final PhotoUploader uploader) {
		this.uploader = uploader;
	}

	public final void run() {

		try {
			uploader.rewardedPictures = uploader.loadRewardedPictures();
			if(!Thread.currentThread().isInterrupted()){				
				uploader.setRewardedPhotosLoaded(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			uploader.setRewardedPhotosLoaded(false);
		}
	}
}

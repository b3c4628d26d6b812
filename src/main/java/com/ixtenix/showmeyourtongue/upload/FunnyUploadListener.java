/*
 * Receives the funny file upload's callbacks. On success it stores the uploader's response body as
 * funnyUploadedContent, which the upload worker polls for before posting photo data, then sets the
 * funny file part to 100 and recomputes the weighted total. Progress updates recompute the total
 * the same way, notifying only on a change and not after cancellation or a delivered error. Errors
 * are only printed; retries come from uploadFunnyPhoto seeing a null result or an exception.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.imageloader.DebugLog;
import com.ixtenix.showmeyourtongue.upload.model.GaeUploadedContent;
import com.ixtenix.talkingfriends.upload.UploadCallback;

final class FunnyUploadListener implements UploadCallback 
 {

	final PhotoUploader uploader;
	
	FunnyUploadListener(final PhotoUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void onSuccess(final Void result) {
		
		// funnyUploader is assigned in uploadFunnyPhoto before the upload begins, so it is
		// non-null when this callback runs.
		String response = uploader.funnyUploader.getResponseBody();
		
		uploader.funnyUploadedContent = new GaeUploadedContent();
		uploader.funnyUploadedContent.setResponse(response);
		
		// Forcing 100 here gives the file part its full 10 points, even if the last progress
		// callback reported less.
		uploader.funnyFileProgress = 100;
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

		DebugLog.log("Stopped: uploadFunnyPhotoFile");
	}
	
	@Override
	public final void onStart() {
		DebugLog.log("Started: uploadFunnyPhotoFile");
	}
	
	@Override
	public final void onProgress(final int progress) {
		// A file progress of 55 adds (int) 5.5 = 5 points to the total; a value of 99 would still
		// add only 9.
		uploader.funnyFileProgress = progress;
		int overallProgress = 0;

		if (!uploader.cancelIfNeeded() && !uploader.cancelled2) {
			if (uploader.funnyUrlProgress == 100
					&& uploader.normalUrlProgress == 100
					&& uploader.funnyFileProgress == 100
					&& uploader.normalFileProgress == 100
					&& uploader.rewardedProgress == 100
					&& uploader.receivedPhotosProgress == 100) {

				overallProgress = 100;
			} else {

				// weighted sum out of 100: each URL and each file upload 10,
				// rewarded 20, received photos 40
				overallProgress = (int) (uploader.funnyUrlProgress / 100.0 * 10)
						+ (int) (uploader.normalUrlProgress / 100.0 * 10)
						+ (int) (uploader.funnyFileProgress / 100.0 * 10)
						+ (int) (uploader.normalFileProgress / 100.0 * 10)
						+ (int) (uploader.rewardedProgress / 100.0 * 20)
						+ (int) (uploader.receivedPhotosProgress / 100.0 * 40);
			}

			if (uploader.lastProgress != overallProgress) {
				uploader.uploadListener.onProgress(overallProgress);
				uploader.lastProgress = overallProgress;
			}

		}
	}
	
	 @Override
	 public final void onError(final Exception e) {
			e.printStackTrace();
	 }

}

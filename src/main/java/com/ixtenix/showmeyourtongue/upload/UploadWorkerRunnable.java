/*
 * Body of the upload thread. It announces the start, runs the funny and normal uploads in parallel
 * on a two-thread pool, waits for both, then queues the photo-data post on the same pool. Before
 * finishing it waits for the download thread and for every preview and upload future, shuts the
 * upload pool, checks that five received previews all succeeded, and posts the finishing tasks.
 * Any exception, including a task failure rethrown by Future.get(), is passed to reportError.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

final class UploadWorkerRunnable implements Runnable {

	final PhotoUploader uploader;
	final File photoFile;
	final File normalFile;

	UploadWorkerRunnable(final PhotoUploader uploader, final File photoFile,
			final File normalFile) {
		this.uploader = uploader;
		this.photoFile = photoFile;
		this.normalFile = normalFile;
	}

	public final void run() {

		TalkingFriendsApplication.getInstance().getHandler().post(new NotifyStartRunnable(this));

		try {
			if (uploader.uploadExecutor == null) {
				uploader.uploadExecutor = Executors.newFixedThreadPool(2);
				uploader.uploadFutures = new LinkedList<Future<?>>();
			}

			Runnable uploadFunnyFile = new UploadFunnyFileRunnable(this);
			uploader.uploadFutures.add(uploader.uploadExecutor
					.submit(uploadFunnyFile));

			Runnable uploadNormalFile = new UploadNormalFileRunnable(this);
			uploader.uploadFutures.add(uploader.uploadExecutor.submit(uploadNormalFile));

			for (Future<?> f : uploader.uploadFutures) {
				f.get();
			}

			// Polls every 100 ms until both uploaded contents are set. A failed upload leaves its
			// content null, so only a cancellation, such as the one reportError triggers, ends the
			// wait early.
			while (true) {
				if (!uploader.cancelIfNeeded()) {
					if (uploader.funnyUploadedContent != null
							&& uploader.normalUploadedContent != null) {
						break;
					}
				} else {
					return;
				}

				Thread.sleep(100);
			}

			if (!Thread.currentThread().isInterrupted()) {
				Runnable uploadPhotoData = new UploadPhotoDataRunnable(this);
				uploader.uploadFutures.add(uploader.uploadExecutor
						.submit(uploadPhotoData));
			} else {
				return;
			}

			if (!Thread.currentThread().isInterrupted()) {
				if (uploader.downloadThread.isInterrupted()) {
					return;
				}
				// Joining makes sure the download thread has queued every preview task before the
				// futures below are read.
				if (!uploader.photosReady) {
					uploader.downloadThread.join();
				}
				
				for (Future<?> f : uploader.photoDownloadFutures) {
					f.get();
				}
				
				for (Future<?> f : uploader.uploadFutures) {
					f.get();
				}
				
				uploader.cancelPhotoUploads();
				
			} else {
				return;
			}

			// reportError posts the error and cancels, but the method still goes on to post both
			// finishing tasks.
			if (uploader.receivedPictures == null
					|| uploader.receivedPictures.size() < 5
					|| !uploader.isReceivedPhotosReady()) {
				uploader.reportError(new Exception(
						"Downloaded photos NULL or not enough downloaded photos"));
			}

			TalkingFriendsApplication.getInstance().getHandler()
					.post(new ProgressDoneTask(this));
			TalkingFriendsApplication.getInstance().getHandler()
					.post(new FinishUploadTask(this));

		} catch (Exception e) {
			uploader.reportError(e);
		}
	}

}

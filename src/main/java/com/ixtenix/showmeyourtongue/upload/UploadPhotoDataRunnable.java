/*
 * Upload-pool task that posts both uploads' combined data once the worker has seen both contents.
 */
package com.ixtenix.showmeyourtongue.upload;

final class UploadPhotoDataRunnable implements Runnable {

	final UploadWorkerRunnable worker;

	UploadPhotoDataRunnable(final UploadWorkerRunnable worker) {
		this.worker = worker;
	}

	public final void run() {
		worker.uploader.uploadPhotoData();
	}
}

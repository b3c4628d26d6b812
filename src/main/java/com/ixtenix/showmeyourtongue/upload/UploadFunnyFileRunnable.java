/*
 * Upload-pool task that runs the funny file upload, retries included, on the pool thread.
 */
package com.ixtenix.showmeyourtongue.upload;

final class UploadFunnyFileRunnable implements Runnable {

	final UploadWorkerRunnable worker;

	UploadFunnyFileRunnable(final UploadWorkerRunnable worker) {
		this.worker = worker;
	}

	public final void run() {
		worker.uploader.uploadFunnyPhoto(worker.photoFile);
	}
}

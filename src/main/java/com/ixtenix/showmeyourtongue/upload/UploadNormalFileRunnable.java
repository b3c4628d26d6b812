/*
 * Upload-pool task that uploads the worker's normal file, retries included, synchronously on the
 * pool thread.
 */
package com.ixtenix.showmeyourtongue.upload;

final class UploadNormalFileRunnable implements Runnable {

	final UploadWorkerRunnable worker;

	UploadNormalFileRunnable(final UploadWorkerRunnable worker) {
		this.worker = worker;
	}

	public final void run() {
		worker.uploader.uploadNormalPhoto(worker.normalFile);
	}
}

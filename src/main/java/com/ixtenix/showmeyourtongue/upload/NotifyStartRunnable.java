/*
 * Posted first by the upload worker, so the listener's onStart is called on the handler thread.
 */
package com.ixtenix.showmeyourtongue.upload;

final class NotifyStartRunnable implements Runnable {

	final UploadWorkerRunnable worker;

	NotifyStartRunnable(final UploadWorkerRunnable worker) {
		this.worker = worker;
	}

	public final void run() {
		worker.uploader.uploadListener.onStart();
	}
}

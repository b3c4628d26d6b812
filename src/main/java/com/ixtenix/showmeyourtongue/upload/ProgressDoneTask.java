/*
 * Runnable that first passes the received photos to PhotoUploader.handleReceivedPhotos, then sets
 * receivedPhotosProgress to 100 and publishes progress.
 */
package com.ixtenix.showmeyourtongue.upload;

final class ProgressDoneTask implements Runnable {
    final UploadWorkerRunnable outer;

    ProgressDoneTask(final UploadWorkerRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        PhotoUploader.handleReceivedPhotos(outer.uploader);
        outer.uploader.receivedPhotosProgress = 100;
        PhotoUploader.publishProgress(outer.uploader);
    }
}

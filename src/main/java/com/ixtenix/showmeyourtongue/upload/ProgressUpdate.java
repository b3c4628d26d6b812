/*
 * Runs on the handler's thread and passes one sampled progress value to the callback held by the
 * ProgressListener that created it.
 */
package com.ixtenix.showmeyourtongue.upload;

final class ProgressUpdate implements Runnable {
    final ProgressListener listener;
    final int progress;

    ProgressUpdate(ProgressListener progressListener, int progress) {
        this.listener = progressListener;
        this.progress = progress;
    }

    public final void run() {
        listener.callback.onProgress(progress);
    }
}

/*
 * Runnable that sets the uploader's funnyUrlProgress to 100 and then publishes progress so
 * listeners see it.
 */
package com.ixtenix.showmeyourtongue.upload;

final class MaxProgressTask implements Runnable {
    final PhotoUploader outer;

    MaxProgressTask(final PhotoUploader outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.funnyUrlProgress = 100;
        PhotoUploader.publishProgress(outer);
    }
}

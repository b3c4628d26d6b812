/*
 * Runnable that sets the uploader's rewardedProgress to 50 and then publishes the combined
 * progress again.
 */
package com.ixtenix.showmeyourtongue.upload;

final class HalfProgressTask implements Runnable {
    final PhotoUploader outer;

    HalfProgressTask(final PhotoUploader outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.rewardedProgress = 50;
        PhotoUploader.publishProgress(outer);
    }
}

/*
 * Runnable that marks the uploader's rewarded step as complete by setting rewardedProgress to 100
 * and publishing progress again.
 */
package com.ixtenix.showmeyourtongue.upload;

final class FullProgressTask implements Runnable {
    final PhotoUploader outer;

    FullProgressTask(final PhotoUploader outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.rewardedProgress = 100;

        PhotoUploader.publishProgress(outer);
    }
}

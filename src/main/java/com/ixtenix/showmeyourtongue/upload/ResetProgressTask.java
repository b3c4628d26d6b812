/*
 * Runnable that sets both funnyUrlProgress and funnyFileProgress on the uploader to zero, then
 * publishes progress once.
 */
package com.ixtenix.showmeyourtongue.upload;

final class ResetProgressTask implements Runnable {
    final PhotoUploader outer;

    ResetProgressTask(final PhotoUploader outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.funnyUrlProgress = 0;
        outer.funnyFileProgress = 0;

        PhotoUploader.publishProgress(outer);
    }
}

package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.imageloader.DebugLog;

final class FinishUploadTask implements Runnable {
    final UploadWorkerRunnable outer;

    FinishUploadTask(final UploadWorkerRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // Nothing runs once cancelled2 is set, so a cancelled upload gets neither onSuccess nor
        // the finish step.
        if (!outer.uploader.cancelled2) {
            DebugLog.log("finish");
            // The listener always receives null as its argument.
            outer.uploader.uploadListener.onSuccess(null);
            PhotoUploader.onUploadFinished(outer.uploader);
        }
    }
}

/*
 * Receives progress values from the upload's multipart entity and forwards only some to the real
 * callback through the uploader's handler; its other callback methods are left empty.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.talkingfriends.upload.UploadCallback;

final class ProgressListener implements UploadCallback {
    final FileUploader uploader;
    final UploadCallback callback;

    ProgressListener(FileUploader uploader, UploadCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }

    public final void onProgress(int progress) {
        // With the uploader's default interval of 2, progress 4 is posted and progress 5 is
        // dropped.
        if ((progress % uploader.getProgressInterval()) == 0) {
            uploader.handler.post(new ProgressUpdate(this, progress));
        }
    }

    public final void onStart() {
    }

    public final void onError(Exception cause) {
    }

    public final void onSuccess(Void result) {
    }

}

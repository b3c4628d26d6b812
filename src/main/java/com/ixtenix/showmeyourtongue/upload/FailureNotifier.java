/*
 * Carries an exception caught during upload onto the handler's thread, where run hands it
 * unchanged to onError; upload rethrows the same exception on its own thread.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.talkingfriends.upload.UploadCallback;

final class FailureNotifier implements Runnable {
    final FileUploader uploader;
    final UploadCallback callback;
    final Exception error;
    
    FailureNotifier(FileUploader uploader, UploadCallback callback, Exception exception) {
        this.uploader = uploader;
        this.callback = callback;
        this.error = exception;
    }
    
    public final void run() {
        callback.onError(error);
    }
}

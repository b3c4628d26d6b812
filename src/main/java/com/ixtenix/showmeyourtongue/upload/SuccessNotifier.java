/*
 * Posted as the last step of an uncancelled upload; run passes null to onSuccess, so the body
 * reaches callers only through upload's return value or getResponseBody.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.talkingfriends.upload.UploadCallback;

final class SuccessNotifier implements Runnable {
    final FileUploader uploader;
    final UploadCallback callback;
    
    SuccessNotifier(FileUploader uploader, UploadCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }
    
    public final void run() {
        callback.onSuccess(null);
    }
}

/*
 * Runnable posted to the handler when cancellation is found after the request entity is built but
 * before the request is sent.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.talkingfriends.upload.UploadCallback;

final class CancelAfterUploadNotifier implements Runnable {
    final FileUploader uploader;
    final UploadCallback callback;
    
    CancelAfterUploadNotifier(FileUploader uploader, UploadCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }
    
    public final void run() {
    }
}

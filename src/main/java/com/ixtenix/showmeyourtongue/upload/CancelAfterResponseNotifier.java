/*
 * Runnable that FileUploader posts to its handler when cancellation is detected after the HTTP
 * response status arrives, holding the uploader and callback.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.talkingfriends.upload.UploadCallback;

final class CancelAfterResponseNotifier implements Runnable {
    final FileUploader uploader;
    final UploadCallback callback;
    
    CancelAfterResponseNotifier(FileUploader uploader, UploadCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }
    
    public final void run() {
    }
}

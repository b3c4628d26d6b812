/*
 * Posted by upload before the HTTP client is created, so onStart runs on the handler thread ahead
 * of any progress notices.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.talkingfriends.upload.UploadCallback;

final class StartNotifier implements Runnable {
    final FileUploader uploader;
    final UploadCallback callback;
    
    StartNotifier(FileUploader uploader, UploadCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }

    public final void run() {
        callback.onStart();
    }

}

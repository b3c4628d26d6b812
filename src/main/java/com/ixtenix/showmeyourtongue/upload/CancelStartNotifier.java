/*
 * Runnable posted instead of the start notice when upload finds the uploader already cancelled,
 * before any connection is made.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.talkingfriends.upload.UploadCallback;

final class CancelStartNotifier implements Runnable {
    final FileUploader uploader;
    final UploadCallback callback;
    
    CancelStartNotifier(FileUploader uploader, UploadCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }
    
    public final void run() {
    }
}

/*
 * Runnable posted to the handler as upload's last step when the cancelled flag is set once the
 * request has ended.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.talkingfriends.upload.UploadCallback;

final class CancelFinalNotifier implements Runnable {
    final FileUploader uploader;
    final UploadCallback callback;
    
    CancelFinalNotifier(FileUploader uploader, UploadCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }
    
    public final void run() {
    }
}

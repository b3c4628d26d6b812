/*
 * Posted to the uploader's handler when the status falls outside 200–299; run builds an Exception
 * from the uploader's stored statusCode and reasonPhrase and passes it to onError.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.talkingfriends.upload.UploadCallback;

final class BadResponseNotifier implements Runnable {
    final FileUploader uploader;
    final UploadCallback callback;
    
    BadResponseNotifier(FileUploader uploader, UploadCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }
    
    public final void run() {
        callback.onError(new Exception("Server returned bad response code " + uploader.statusCode + " after upload with message: '" + uploader.reasonPhrase + "'"));
    }
}

/*
 * Posted after a successful upload to slide the photo off the screen.
 */
package com.ixtenix.showmeyourtongue.photo.user;

final class UploadCompleteTask implements Runnable {

    final PhotoUploadCallback callback;

    UploadCompleteTask(PhotoUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.screen.slideOutPhoto();
    }

}

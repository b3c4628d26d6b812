/*
 * Loads a preview view's funny image off the UI thread, naming it "funnyT_" plus the view's
 * position and passing the key. It then stores the bitmap in funnyBitmap and calls onFunnyLoaded.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import com.ixtenix.showmeyourtongue.upload.SmytApiClient;

final class FunnyLoadThread extends Thread {
    final PhotoPreviewImageView view;
    final String key;

    FunnyLoadThread(PhotoPreviewImageView view, String key) {
        super();
        this.view = view;
        this.key = key;
    }

    @Override
    public final void run() {
        // Holding the view's lock for the whole load serializes it with other code synchronized on
        // the same view.
        synchronized (view) {
            try {
                view.funnyBitmap =
                        SmytApiClient.loadPhotoPng("funnyT_" + view.position, key);
                PhotoPreviewImageView.onFunnyLoaded(view);
            } catch (Exception e) {
                // On failure the bitmap is cleared and onFunnyLoaded still runs before the
                // exception is rethrown.
                view.funnyBitmap = null;
                PhotoPreviewImageView.onFunnyLoaded(view);
                e.printStackTrace();
                throw new IllegalStateException(e.getMessage());
            }
        }
    }
}

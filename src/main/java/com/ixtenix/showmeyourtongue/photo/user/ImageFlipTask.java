/*
 * Swaps which of the two photo images is shown each time it runs on the view's handler, so the
 * funny and normal shots alternate.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.view.View;

final class ImageFlipTask implements Runnable {

    final ImageFlipTimerTask timerTask;

    ImageFlipTask(ImageFlipTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        // Does nothing once release() has cleared the flag, because the image views are null after
        // that.
        if (timerTask.view.active) {
            if (timerTask.view.funnyImage.getVisibility() == View.VISIBLE) {
                timerTask.view.funnyImage.setVisibility(View.GONE);
                timerTask.view.normalImage.setVisibility(View.VISIBLE);
            } else {
                timerTask.view.funnyImage.setVisibility(View.VISIBLE);
                timerTask.view.normalImage.setVisibility(View.GONE);
            }
        }
    }
}

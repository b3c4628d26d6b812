/*
 * Runs on the handler's thread and swaps the liker's normal and funny pictures, so the liker
 * picture alternates once a second. While the view is inactive it does nothing, and the current
 * picture stays shown.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import android.view.View;

final class LikerImageBlinkRunnable implements Runnable {
    final LikerImageBlinkTask task;

    LikerImageBlinkRunnable(LikerImageBlinkTask likerImageBlinkTask) {
        this.task = likerImageBlinkTask;
    }

    @Override
    public final void run() {
        if (task.likesView.active) {
            if (task.likesView.likerImageFunny.getVisibility() == View.VISIBLE) {
                task.likesView.likerImageFunny.setVisibility(View.GONE);
                task.likesView.likerImageNormal.setVisibility(View.VISIBLE);
            } else {
                task.likesView.likerImageFunny.setVisibility(View.VISIBLE);
                task.likesView.likerImageNormal.setVisibility(View.GONE);
            }
        }
    }
}

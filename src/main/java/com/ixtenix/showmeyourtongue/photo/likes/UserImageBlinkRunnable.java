package com.ixtenix.showmeyourtongue.photo.likes;

import android.view.View;

/**
 * Runs on the handler's thread and swaps the user's normal and funny pictures, so the user picture
 * alternates once a second. While the view is inactive it does nothing, and the current picture
 * stays shown.
 */
final class UserImageBlinkRunnable implements Runnable {
    final UserImageBlinkTask task;

    UserImageBlinkRunnable(UserImageBlinkTask userImageBlinkTask) {
        this.task = userImageBlinkTask;
    }

    @Override
    public final void run() {
        if (task.likesView.active) {
            if (task.likesView.userImageFunny.getVisibility() == View.VISIBLE) {
                task.likesView.userImageFunny.setVisibility(View.GONE);
                task.likesView.userImageNormal.setVisibility(View.VISIBLE);
            } else {
                task.likesView.userImageFunny.setVisibility(View.VISIBLE);
                task.likesView.userImageNormal.setVisibility(View.GONE);
            }
        }
    }
}

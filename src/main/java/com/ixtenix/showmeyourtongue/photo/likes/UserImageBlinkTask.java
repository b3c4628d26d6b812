/*
 * Timer callback on the timer's thread. It only posts a UserImageBlinkRunnable to the view's
 * handler, so the views are changed on the handler's thread.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import java.util.TimerTask;

final class UserImageBlinkTask extends TimerTask {
    final LikesView likesView;

    UserImageBlinkTask(LikesView likesView) {
        this.likesView = likesView;
    }

    @Override
    public final void run() {
        this.likesView.handler.post(new UserImageBlinkRunnable(this));
    }
}

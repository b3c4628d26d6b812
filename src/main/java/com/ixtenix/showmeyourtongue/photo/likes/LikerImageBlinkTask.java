/*
 * Timer callback on the timer's thread. It only posts a LikerImageBlinkRunnable to the view's
 * handler, so the views are changed on the handler's thread.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import java.util.TimerTask;

final class LikerImageBlinkTask extends TimerTask {
    final LikesView likesView;

    LikerImageBlinkTask(LikesView likesView) {
        this.likesView = likesView;
    }

    @Override
    public final void run() {
        this.likesView.handler.post(new LikerImageBlinkRunnable(this));
    }
}

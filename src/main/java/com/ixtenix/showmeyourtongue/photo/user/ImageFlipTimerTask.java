/*
 * Timer tick that reposts the image swap onto the view's handler, so views are changed on the
 * handler's thread and not the timer's.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import java.util.TimerTask;

final class ImageFlipTimerTask extends TimerTask {

    final PhotoView view;

    ImageFlipTimerTask(PhotoView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        view.handler.post(new ImageFlipTask(this));
    }
}

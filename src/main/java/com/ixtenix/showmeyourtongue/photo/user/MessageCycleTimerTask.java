/*
 * Timer tick that reposts the prompt change onto the view's handler, so the text is set on the
 * handler's thread and not the timer's.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import java.util.TimerTask;

final class MessageCycleTimerTask extends TimerTask {

    final PhotoView view;

    MessageCycleTimerTask(PhotoView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        view.handler.post(new MessageCycleTask(this));
    }
}

/*
 * Timer body run on its own thread for each press. It sleeps for the hold duration and then posts
 * work to the view's UI thread.
 */
package com.ixtenix.funnetworks.ui.touch;

import android.view.View;

final class PressTimerTask implements Runnable {

    final LongPressListener owner;
    final View view;

    PressTimerTask(LongPressListener t, View v) {

        owner = t;
        view = v;
    }

    @Override
    public final void run() {

        try {
            Thread.sleep(owner.holdDuration);
        } catch (InterruptedException ex) {
            // An interrupt means the press ended early, so only the tint is cleared, and that is
            // done on the UI thread via post.
            view.post(new Runnable() {
                @Override
                public void run() {
                    owner.removeColorFilter(view);
                }
            });
            return;
        }

        if (!owner.released) {
            view.post(new LongPressRunnable(this));
        }
    }
}

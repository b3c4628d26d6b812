package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the login page focus on touch, so its fields get the soft keyboard. The touch goes on to
 * the page.
 */
final class RenRenWebTouchListener implements View.OnTouchListener {
    final RenRenMenuView view;

    RenRenWebTouchListener(RenRenMenuView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}

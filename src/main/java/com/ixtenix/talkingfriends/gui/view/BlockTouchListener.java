/*
 * Touch listener that returns true for every event, so the about panel consumes touches instead of
 * passing them on.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

final class BlockTouchListener implements View.OnTouchListener {
    final AboutScreen owner;

    BlockTouchListener(AboutScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}

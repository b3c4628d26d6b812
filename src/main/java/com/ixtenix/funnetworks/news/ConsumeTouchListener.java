/*
 * Swallows every touch on the news placeholder, so views beneath the news overlay get no input
 * while it is shown.
 */
package com.ixtenix.funnetworks.news;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

    final NewsView  owner;

    ConsumeTouchListener(NewsView  owner) {
        
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {

        // Returning true marks each event as handled.
        return true;
    }
}

/*
 * Touch listener set on the dialog container that consumes every touch, so views beneath the news
 * cannot be used.
 */
package com.ixtenix.funnetworks.news;

import android.view.MotionEvent;
import android.view.View;

final class NewsDialogTouchBlocker implements View.OnTouchListener {
    final NewsDialogView owner;

    NewsDialogTouchBlocker(NewsDialogView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true; // Block touch on underlying elements
    }
}

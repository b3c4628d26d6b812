/*
 * Touch handler for the news cancel button. It keeps the press colour filter and, on release,
 * forwards a click to the shared news click listener.
 */
package com.ixtenix.funnetworks.news;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.showmeyourtonguefree.R;

final class CancelReleaseListener extends ColorFilterPressHandler {

    final NewsView  owner;
    final View.OnClickListener listener;

    CancelReleaseListener(NewsView owner, View.OnClickListener listener) {
        
        super();
        this.owner = owner;
        this.listener = listener;
    }
    
    @Override
    public final void onRelease(View v, MotionEvent e) {
        
        super.onRelease(v, e);
        // The listener branches on the view id, so the cancel button is looked up and passed in.
        // This makes the cancel branch run whatever view v is.
        listener.onClick(owner.activity.findViewById(R.id.ButtonNewsCancel));
    }
}

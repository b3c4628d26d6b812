/*
 * Handles touches on the likes close button: after the base handler's release, it fires
 * LikeAction.CLOSE into the view's state machine.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class CloseTouchListener extends ColorFilterPressHandler {
    final LikesView likesView;

    CloseTouchListener(LikesView likesView) {
        this.likesView = likesView;
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        likesView.getState().fire(LikeAction.CLOSE);
    }
}

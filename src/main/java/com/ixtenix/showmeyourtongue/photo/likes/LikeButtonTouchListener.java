/*
 * Drives the like button's pressed look and, on release, the like itself. Press and cancel only
 * toggle the pressed state. Release, while the button is still enabled, plays a sound and fires
 * LIKE, which LikesState handles by saving the liked picture and moving to the next one.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;

final class LikeButtonTouchListener extends ColorFilterPressHandler {
    final LikesView likesView;

    LikeButtonTouchListener(LikesView likesView) {
        this.likesView = likesView;
    }

    @Override
    public final void onPress(View v, MotionEvent event) {
        super.onPress(v, event);
        likesView.likeButton.setPressed(true);
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        likesView.likeButton.setPressed(false);
        // Fires LIKE once per entry: the button is disabled here and enabled again by showLikes.
        // Does nothing while createDialog(-9) returns a dialog.
        if (likesView.likeButton.isEnabled() && ((Main) likesView.getContext()).createDialog(-9) == null) {
            likesView.likeButton.setEnabled(false);
            ((Main) likesView.getContext()).playSound(R.raw.like1);
            likesView.getState().fire(LikeAction.LIKE);
        }
    }

    @Override
    public final void onCancel(View v, MotionEvent event) {
        super.onCancel(v, event);
        // A cancelled touch resets the look but never fires LIKE.
        likesView.likeButton.setPressed(false);
    }
}

/*
 * Press handler for the share button: it tints the button gray while held and, on release, hides
 * the buttons and fires SHARE.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class ShareTouchListener extends ColorFilterPressHandler {

    final PhotoView view;

    ShareTouchListener(PhotoView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        view.shareButton.setPressed(false);
        // The button is disabled before firing, so a second release cannot fire SHARE again until
        // the buttons are re-enabled.
        if (view.shareButton.isEnabled()) {
            view.shareButton.setEnabled(false);

            view.hideButtons();
            view.postInvalidate();
            // The buttons are hidden before the controller saves the photos and starts the upload.
            view.stateManager.fire(PhotoAction.SHARE);

            view.tint(null);
            view.shareButton.invalidate();
        }
    }

    @Override
    public final void onCancel(View v, MotionEvent event) {
        super.onCancel(v, event);
        view.shareButton.setPressed(false);
        view.tint(null);
        view.shareButton.invalidate();
    }

    @Override
    public final void onPress(View v, MotionEvent event) {
        super.onPress(v, event);
        view.shareButton.setPressed(true);
        view.tint(view.tintFilter);
        view.shareButton.invalidate();
    }
}

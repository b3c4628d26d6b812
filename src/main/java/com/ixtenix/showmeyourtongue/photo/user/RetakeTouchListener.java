/*
 * Press handler for the retake button: it shows the pressed look and fires CLOSE when the finger
 * is released.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class RetakeTouchListener extends ColorFilterPressHandler {

    final PhotoView view;

    RetakeTouchListener(PhotoView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        view.retakeButton.setPressed(false);
        // The button is disabled before firing, so further releases do nothing until it is enabled
        // again. As a result CLOSE fires once per enable.
        if (view.retakeButton.isEnabled()) {
            view.retakeButton.setEnabled(false);

            view.getStateManager().fire(PhotoAction.CLOSE);
        }
    }

    @Override
    public final void onPress(View v, MotionEvent event) {
        super.onPress(v, event);
        view.retakeButton.setPressed(true);
    }

    @Override
    public final void onCancel(View v, MotionEvent event) {
        super.onCancel(v, event);
        view.retakeButton.setPressed(false);
    }
}

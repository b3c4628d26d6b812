/*
 * Three callbacks a touch handler reports: press start, normal release, and cancellation of the
 * gesture.
 */
package com.ixtenix.funnetworks.ui.touch;

import android.view.MotionEvent;
import android.view.View;

public interface PressListener {
    public void onPress(View view, MotionEvent event);

    public void onRelease(View view, MotionEvent event);

    public void onCancel(View view, MotionEvent event);
}

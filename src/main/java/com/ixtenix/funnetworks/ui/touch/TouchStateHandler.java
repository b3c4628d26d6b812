/*
 * Turns raw touch events into press, release and cancel callbacks for one view. A finished flag,
 * reset on each down, makes a gesture report at most one release or cancel. Sliding off the view
 * cancels, lifting the finger reports a release, and a second finger or a system cancel also
 * cancels.
 */
package com.ixtenix.funnetworks.ui.touch;

import android.view.MotionEvent;
import android.view.View;

public abstract class TouchStateHandler implements View.OnTouchListener, PressListener {

    private boolean finished = false;

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
        boolean isWithinBounds;
        float x = event.getX();
        float y = event.getY();
        int width = view.getWidth();
        int height = view.getHeight();

        // Coordinates are local to the view, so the bounds are [0, width) by [0, height); on a
        // view 100 pixels wide, x = 100 is already outside.
        if (x >= 0 && y >= 0 && x < width && y < height) {
            isWithinBounds = true;
        } else {
            isWithinBounds = false;
        }

        // Events whose first pointer is not id 0 are skipped, for example moves after the original
        // finger lifts while another finger stays down.
        if (event.getPointerId(0) == 0) {
            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN:
                    finished = false;
                    onPress(view, event);
                    isWithinBounds = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!finished && !isWithinBounds) {
                        finished = true;
                        onCancel(view, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!finished) {
                        finished = true;
                        onRelease(view, event);
                    }
                    isWithinBounds = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!finished) {
                        finished = true;
                        onCancel(view, event);
                    }
                    isWithinBounds = true;
                    break;
            }
        }
        return isWithinBounds; // a move outside the bounds is not absorbed
    }
}

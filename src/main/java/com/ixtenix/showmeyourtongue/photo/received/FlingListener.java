package com.ixtenix.showmeyourtongue.photo.received;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    final PhotoSliderView slider;

    /**
     * Constructs the fling listener for the gesture detector of the {@link PhotoSliderView}.
     * 
     * @param slider
     *            The slider that receives the fling direction.
     */
    FlingListener(PhotoSliderView slider) {
        super();
        this.slider = slider;

    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The direction is stored on every fling, but only a horizontal speed above 300 pixels per
        // second counts; vertical speed is ignored. Example: -450 is a left fling, -250 is none.
        slider.flingLeft = velocityX < 0;

        return Math.abs(velocityX) > 300;
    }
}

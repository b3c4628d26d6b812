/*
 * Press handler that tells a short tap from a long hold. Each press starts a timer thread. A
 * release before the hold duration stops the timer and calls onClick, while a longer hold reaches
 * onLongPress through PressTimerTask, which reads the released flag after sleeping.
 */
package com.ixtenix.funnetworks.ui.touch;

import android.view.MotionEvent;
import android.view.View;

public abstract class LongPressListener extends ColorFilterPressHandler {

    private Thread timer;
    final long holdDuration;
    boolean released;
    private long pressTime;

    public LongPressListener(long holdDuration) {

        // the hold duration is fixed; the argument is not used
        this.holdDuration = 3000;
    }

    @Override
    public void onPress(View view, MotionEvent event) {

        super.onPress(view, event);

        pressTime = System.currentTimeMillis();
        released = false;
        timer = new Thread(new PressTimerTask(this, view));
        timer.start();
    }

    @Override
    public void onRelease(View view, MotionEvent event) {

        super.onRelease(view, event);
        released = true;

        // only a release before the hold duration has passed counts as a click
        if (pressTime + holdDuration > System.currentTimeMillis()) {
            if (timer != null) {
                timer.interrupt();
            }
            onClick();
        }
    }

    @Override
    public void onCancel(View view, MotionEvent event) {

        super.onCancel(view, event);
        released = true;

        if (timer != null) {
            timer.interrupt();
        }
    }

    public abstract void onLongPress();

    public abstract void onClick();
}

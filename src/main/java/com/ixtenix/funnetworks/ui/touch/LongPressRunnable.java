/*
 * Posted to the view's thread when a hold lasts long enough; it fires onLongPress and then removes
 * the press tint.
 */
package com.ixtenix.funnetworks.ui.touch;

final class LongPressRunnable implements Runnable {

    final PressTimerTask timerTask;

    LongPressRunnable(PressTimerTask timerTask) {

        this.timerTask = timerTask;
    }

    @Override
    public final void run() {

        timerTask.owner.onLongPress();
        timerTask.owner.removeColorFilter(timerTask.view);
    }
}

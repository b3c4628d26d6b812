/*
 * Runs the countdown for a recording. It notifies the starter waiting on it and posts message 21
 * to the main handler, then on each pass computes the slots left from wall-clock time minus paused
 * time and posts the remaining seconds as event -100. It ends when requestStop is called or the
 * count reaches zero, and posts a null -100 event on exit.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.frames.FrameTimer;
import com.ixtenix.talkingfriends.event.EventBus;

final class TimerThread extends Thread {
    private volatile boolean stopRequested;
    VideoRecorder recorder;

    @Override
    public final void run() {
        synchronized (this) {
            notify();
        }

        int remaining = 0;
        GameEngine.getInstance().mainHandler.sendMessage(GameEngine.getInstance().mainHandler.obtainMessage(21));

        try {
            while (true) {
                FrameTimer timer = new FrameTimer();
                if (stopRequested) {
                    return;
                }

                if (!recorder.stopped) {
                    long currentTime = System.currentTimeMillis();
                    long elapsed = currentTime - recorder.startTime - recorder.pausedDuration;
                    // Elapsed time is cast to int before the division by 100 ms per slot; with
                    // frameSlots 450 and 12,345 ms elapsed, 450 - 123 leaves 327 slots, which is
                    // 32 seconds.
                    remaining = recorder.frameSlots - (int) elapsed / 100;

                    int remainingSeconds = remaining / 10;
                    EventBus.getInstance().postEvent(-100, Integer.toString(remainingSeconds));
                    if (recorder.currentFrame > recorder.maxFrame) {
                        recorder.maxFrame = recorder.currentFrame;
                    }

                    if (remaining <= 0) {
                        // Setting stopTime makes the recorder's next updateFrame call stop the
                        // recording.
                        recorder.stopTime = currentTime;
                        break;
                    }
                }

                timer.waitSinceStart();
            }
        } finally {
            EventBus.getInstance().postEvent(-100, (Object) null);
        }
    }

    final void requestStop() {
        stopRequested = true;
    }
}

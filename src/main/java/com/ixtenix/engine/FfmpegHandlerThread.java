/*
 * A low-priority handler thread for a VideoRecorder: once its looper is ready, it creates the
 * recorder's Handler while holding ffmpegLock and signals ffmpegReady, so a waiter wakes to a
 * non-null handler.
 */
package com.ixtenix.engine;

import android.os.Handler;
import android.os.HandlerThread;

final class FfmpegHandlerThread extends HandlerThread {
    final VideoRecorder owner;

    FfmpegHandlerThread(VideoRecorder recorder, String name) {
        super(name);
        owner = recorder;
    }

    @Override
    protected final void onLooperPrepared() {
        owner.ffmpegLock.lock();
        try {
            owner.handler = new Handler(owner.handlerThread.getLooper());
            owner.ffmpegReady.signal();
        } finally {
            owner.ffmpegLock.unlock();
        }
    }
}

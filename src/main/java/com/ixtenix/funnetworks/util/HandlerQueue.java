/*
 * Lazily created singleton that owns one background HandlerThread, on which posted runnables run
 * one at a time in queue order. enqueueFront places a runnable ahead of everything already
 * waiting, and enqueue places it behind. Both reject null with an IllegalArgumentException.
 */
package com.ixtenix.funnetworks.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import org.springframework.util.Assert;

public final class HandlerQueue {

    private static HandlerQueue instance;

    private final Handler handler;

    private HandlerQueue() {
        HandlerThread handlerThread = new HandlerThread("QueueHandler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        Looper looper = handlerThread.getLooper();
        handler = new Handler(looper);
    }

    /**
     * Synchronized so that concurrent first calls start only one thread.
     */
    public static synchronized HandlerQueue getInstance() {
        if (instance == null) {
            instance = new HandlerQueue();
        }
        return instance;
    }

    public final void enqueueFront(Runnable runnable) {
        Assert.notNull(runnable, "runnable must not be null");
        handler.postAtFrontOfQueue(runnable);
    }

    public final void enqueue(Runnable runnable) {
        Assert.notNull(runnable, "runnable must not be null");
        handler.post(runnable);
    }

}

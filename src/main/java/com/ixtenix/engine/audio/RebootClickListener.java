/*
 * Signals the shared condition under its lock when the dialog button is clicked, releasing the
 * thread that awaits it; signal wakes only one waiting thread.
 */
package com.ixtenix.engine.audio;

import android.content.DialogInterface;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Positive button of the audio reboot dialog: wakes the RebootWaitThread.
 */
final class RebootClickListener implements DialogInterface.OnClickListener {
    final Lock lock;
    final Condition closed;

    RebootClickListener(Lock lock, Condition closed) {
        this.lock = lock;
        this.closed = closed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Condition.signal requires the lock to be held, else it throws
        // IllegalMonitorStateException.
        lock.lock();
        try {
            closed.signal();
        } finally {
            lock.unlock();
        }
    }
}

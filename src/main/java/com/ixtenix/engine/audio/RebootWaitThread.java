package com.ixtenix.engine.audio;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Waits until the reboot dialog's button is pressed, then closes the main activity so the user
 * can reboot or retry the microphone.
 */
final class RebootWaitThread extends Thread {
    final Lock lock;
    final Condition closed;

    RebootWaitThread(Lock lock, Condition closed) {
        super("RebootWaitThread");
        this.lock = lock;
        this.closed = closed;
    }

    @Override
    public final void run() {
        lock.lock();
        try {
            closed.await();
        } catch (InterruptedException e) {
            return;
        } finally {
            lock.unlock();
        }
        TalkingFriendsApplication.getMainActivity().finish();
    }
}

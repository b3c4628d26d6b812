/*
 * Runnable whose run does nothing, usable where a task is required but no work is wanted.
 */
package com.ixtenix.talkingfriends;

final class NoOpRunnable implements Runnable {
    NoOpRunnable() {
    }

    @Override
    public final void run() {
    }
}

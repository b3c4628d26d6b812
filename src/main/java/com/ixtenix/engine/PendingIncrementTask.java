/*
 * Raises the recorder's pendingCount under the recorder's monitor; while the count is above zero,
 * notifyFinished holds playback back.
 */
package com.ixtenix.engine;

final class PendingIncrementTask implements Runnable {
    final VideoRecorder owner;

    PendingIncrementTask(VideoRecorder recorder) {
        owner = recorder;
    }

    @Override
    public final void run() {
        synchronized (owner) {
            owner.pendingCount++;
        }
    }
}

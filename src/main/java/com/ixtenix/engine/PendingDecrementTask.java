/*
 * Lowers the recorder's pendingCount under the recorder's monitor, then calls notifyFinished,
 * which sends a waiting playback task once the count reaches zero.
 */
package com.ixtenix.engine;

final class PendingDecrementTask implements Runnable {
    final VideoRecorder owner;

    PendingDecrementTask(VideoRecorder recorder) {
        owner = recorder;
    }

    @Override
    public final void run() {
        synchronized (owner) {
            owner.pendingCount--;
            owner.notifyFinished();
        }
    }
}

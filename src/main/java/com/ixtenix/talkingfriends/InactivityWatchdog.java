/*
 * Background thread that checks once a second whether the analytics session should end. It holds
 * Analytics.lock while reading the shared start and stop state. It exits when
 * Analytics.currentProxy stops referring to its proxy, or when it is interrupted.
 */
package com.ixtenix.talkingfriends;

final class InactivityWatchdog extends Thread {
    final MainProxy proxy;

    InactivityWatchdog(String name, MainProxy proxy) {
        super(name);
        this.proxy = proxy;
    }

    @Override
    public final void run() {
        while (true) {
            try {
                Thread.sleep(1000);
                // This check runs before the lock is taken, so a replaced proxy ends the thread
                // within about one sleep.
                if (this.proxy != Analytics.currentProxy) {
                    break;
                }
                Analytics.lock.lock();
                try {
                    // End the session after 178 s with nothing started since the last stop.
                    if (Analytics.startedActivities == 0 && Analytics.lastStopTime != 0
                            && System.currentTimeMillis() - Analytics.lastStopTime >= 178000) {
                        // Example: with lastStopTime 10,000 ms and no started activities,
                        // endSession runs at 188,000 ms, when the difference reaches 178,000. A
                        // lastStopTime of 0 skips the check.
                        Analytics.endSession();
                    }
                } finally {
                    Analytics.lock.unlock();
                }
            } catch (InterruptedException e) {
                // Interruption ends the loop, so the owner can stop the thread without changing
                // the proxy.
                return;
            }
        }
    }
}

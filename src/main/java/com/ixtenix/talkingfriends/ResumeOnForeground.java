/*
 * Increments tapCount and calls adManager.onResume only on the step from zero to one; nothing
 * happens while adManager is null.
 */
package com.ixtenix.talkingfriends;

final class ResumeOnForeground implements Runnable {
    final MainProxy proxy;

    ResumeOnForeground(MainProxy mainProxy) {
        this.proxy = mainProxy;
    }

    @Override
    public final void run() {
        if (this.proxy.adManager != null) {
            this.proxy.tapCount++;
            if (this.proxy.tapCount == 1) {
                this.proxy.adManager.onResume();
            }
        }
    }
}

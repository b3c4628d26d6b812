/*
 * Decrements tapCount and calls adManager.onPause only on the step to zero; paired with
 * ResumeOnForeground, so nested resumes need an equal number of pauses.
 */
package com.ixtenix.talkingfriends;

final class PauseOnBackground implements Runnable {
    final MainProxy proxy;

    PauseOnBackground(MainProxy mainProxy) {
        this.proxy = mainProxy;
    }

    @Override
    public final void run() {
        if (this.proxy.adManager != null) {
            this.proxy.tapCount--;
            if (this.proxy.tapCount == 0) {
                this.proxy.adManager.onPause();
            }
        }
    }
}

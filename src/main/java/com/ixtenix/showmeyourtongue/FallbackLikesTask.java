/*
 * Posted when a likes fetch fails, or finds no entries with no dialog pending; replays the startup
 * animation unless the activity is paused.
 */
package com.ixtenix.showmeyourtongue;

final class FallbackLikesTask implements Runnable {
    final LikesFetchTask task;

    FallbackLikesTask(LikesFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.owner.activity.isPaused()) {
            task.owner.activity.runStartupAnimation(true, false);
        }
    }
}

/*
 * Posted when a likes fetch leaves the stored like count unchanged; replays the startup animation
 * unless the activity is paused.
 */
package com.ixtenix.showmeyourtongue;

final class ContinueLikesTask implements Runnable {
    final LikesFetchTask task;

    ContinueLikesTask(LikesFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.owner.activity.isPaused()) {
            task.owner.activity.runStartupAnimation(true, false);
        }
    }
}

/*
 * Posted when a fetch was a refresh or changed the stored like count. If the activity isn't
 * paused, it replays the startup animation when showResults is set, and otherwise flushes the
 * likes.
 */
package com.ixtenix.showmeyourtongue;

final class LikesResultTask implements Runnable {
    final LikesFetchTask task;

    LikesResultTask(LikesFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.showResults) {
            if (!task.owner.activity.isPaused()) {
                task.owner.activity.runStartupAnimation(true, false);
            }
        } else {
            if (!task.owner.activity.isPaused()) {
                task.owner.activity.flushLikes();
            }
        }
    }
}

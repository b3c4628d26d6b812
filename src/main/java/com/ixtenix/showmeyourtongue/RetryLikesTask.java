/*
 * Posted after waiting for rewarded photos when no likes arrived; with showResults set, runs the
 * startup animation passing true, true.
 */
package com.ixtenix.showmeyourtongue;

final class RetryLikesTask implements Runnable {
    final LikesFetchTask task;

    RetryLikesTask(LikesFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.showResults) {
            task.owner.activity.runStartupAnimation(true, true);
        }
    }
}

/*
 * Run on the UI thread after each new like is added; refreshes the likes screen's count.
 */
package com.ixtenix.showmeyourtongue;

final class RefreshLikesTask implements Runnable {
    final LikesFetchTask task;

    RefreshLikesTask(LikesFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.activity.getLikesScreen().updateLikeCount();
    }
}

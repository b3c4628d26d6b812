/*
 * One step of the handler-driven wait for the rewarded photo list. It re-posts the loader's
 * current waitRunnable every pollInterval until the photos arrive, teardown sets finished, 60
 * seconds pass, or the download is marked failed. With notify set, success posts PostStopRunnable
 * and timeout or failure posts StopMainRunnable; after teardown the chain just ends.
 */
package com.ixtenix.showmeyourtongue;

final class WaitForPhotosTask implements Runnable {
    final RewardedPhotosLoader loader;
    final boolean notify;

    WaitForPhotosTask(RewardedPhotosLoader loader, boolean notify) {
        this.loader = loader;
        this.notify = notify;
    }

    @Override
    public void run() {
        if (!loader.isPhotosDownloaded()) {
            if (!loader.isFinished()) {
                // Example: at the default 200 ms interval, waitingTime is checked at 0 through
                // 59800, allowing 300 re-posts.
                if ((loader.waitingTime < 60 * 1000) && !loader.isRewardedDownloadFailed()) {
                    new StringBuilder().append("waitingTime ").append(
                            loader.waitingTime);

                    loader.waitingTime += loader.pollInterval;

                    loader.activity.getHandler().postDelayed(
                            loader.waitRunnable, loader.pollInterval);
                } else {
                    new StringBuilder().append("failed waitingTime ").append(
                            loader.waitingTime)
                            .append(" isRewardedPhotosDownloadFailed ").append(loader
                            .isRewardedDownloadFailed());

                    // Cleared so later checks treat the timed-out or failed load as not
                    // downloaded.
                    loader.setPhotosDownloaded(false);


                    if (notify) {
                        loader.activity.getHandler()
                                .post(new StopMainRunnable(this));
                    }
                }
            }
        } else {
            new StringBuilder().append("finished rewardedPhotosDownloaded ").append(
                    loader.photosDownloaded);

            if (notify) {
                loader.activity.getHandler().post(
                        new PostStopRunnable(this));
            }
        }
    }
}

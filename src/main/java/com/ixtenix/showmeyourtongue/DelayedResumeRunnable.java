package com.ixtenix.showmeyourtongue;

/**
 * Posted when the splash is finished: marks it shown and starts the session through the state
 * machine (action -1). Then shows what the start waited for: rewarded photos when postponed,
 * fetched likes after a likes fetch, otherwise the received pictures of a first session.
 */
final class DelayedResumeRunnable implements Runnable {
    final Main main;
    final boolean postponed;
    final boolean onCreate;

    DelayedResumeRunnable(Main main, boolean postponed, boolean onCreate) {
        this.main = main;
        this.postponed = postponed;
        this.onCreate = onCreate;
    }

    @Override
    public final void run() {
        Main.markSplashShown(main);
        if (main.paused) {
            return;
        }
        Main.getStateManager().fireAction(-1);
        if (postponed) {
            main.getMediaManager().showNewReceivedPictures();
        } else if (onCreate) {
            main.flushLikes();
        } else {
            main.getMediaManager().showReceivedPicturesOnFirstSession();
        }
    }
}

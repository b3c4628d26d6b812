package com.ixtenix.talkingfriends.gui.view.recordermenu;

/**
 * Shows the replay's progress on the play button's label while the button stays disabled;
 * ResetPlayButtonRunnable enables it again at the end.
 */
final class ProgressPercentRunnable implements Runnable {
    final ProgressUpdateListener listener;
    final float percent;

    ProgressPercentRunnable(ProgressUpdateListener listener, float percent) {
        this.listener = listener;
        this.percent = percent;
    }

    @Override
    public final void run() {
        listener.progressImage.setEnabled(false);
        listener.progressText.setText(Math.round(percent) + "%");
    }
}

/*
 * Advances the view's shared message index and shows the matching prompt string, wrapping back to
 * the first after the last.
 */
package com.ixtenix.showmeyourtongue.photo.user;

final class MessageCycleTask implements Runnable {

    final MessageCycleTimerTask timerTask;

    MessageCycleTask(MessageCycleTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        if (timerTask.view.active) {
            timerTask.view.messageIndex++;
            // With the two shown messages the index runs 0, 1, 0, 1 and so on.
            if (timerTask.view.messageIndex >= PhotoView.messageIds.length) {
                timerTask.view.messageIndex = 0;
            }
            timerTask.view.sendTongueText
                    .setText(PhotoView.messageIds[timerTask.view.messageIndex]);
        }
    }
}

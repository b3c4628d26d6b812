/*
 * Polling step that LikesState posts after the last picture when the session is not yet busy. It
 * reposts itself until the session turns busy or the time runs out. In both cases it clears
 * LikesState.waiting, so onAction handles actions again.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

final class LikeWaitTask implements Runnable {
    final LikesState owner;

    LikeWaitTask(LikesState owner) {
        this.owner = owner;
    }

    // Polls until the session becomes busy, giving up after 10 seconds.
    @Override
    public final void run() {
        if (!owner.main.getSessionManager().isBusy()) {
            // With the default 200 ms delay, the limit is reached on the 51st run, after 50
            // reposts.
            if (owner.waitingTime >= 10000) {
                owner.likeStack.finishLikesView();
                owner.likeStack.openMainScreen();
                owner.main.getSessionManager().clearBusy();
                owner.waiting = false;
            } else {
                new StringBuilder().append("waitingTime ").append(owner.waitingTime);
                // waitingTime adds up the delays that have been scheduled, not the wall time that
                // has passed.
                owner.waitingTime += owner.waitDelay;
                owner.main.getHandler().postDelayed(owner.waitRunnable, owner.waitDelay);
            }
        } else {
            owner.main.getHandler().post(new LikeDismissWaitTask(this));
            owner.waiting = false;
        }
    }
}

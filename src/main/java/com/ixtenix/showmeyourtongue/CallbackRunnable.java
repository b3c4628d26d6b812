package com.ixtenix.showmeyourtongue;

import com.ixtenix.talkingfriends.event.ActivityResult;

/**
 * Replays an activity result that arrived while Main was paused.
 */
final class CallbackRunnable implements Runnable {
    final Main main;
    final ActivityResult result;

    CallbackRunnable(Main main, ActivityResult result) {
        this.main = main;
        this.result = result;
    }

    @Override
    public final void run() {
        main.handleActivityResult(result);
    }
}

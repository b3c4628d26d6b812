package com.ixtenix.showmeyourtongue;

/**
 * Back from the background while a soft view is open: starts a new logged session and keeps the
 * soft view as it was.
 */
final class ResumeLogRunnable implements Runnable {
    final Main main;

    ResumeLogRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        if (main.paused) {
            return;
        }
        main.startSession();
    }
}

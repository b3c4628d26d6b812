package com.ixtenix.showmeyourtongue;

/**
 * Back from the background while a soft view is open: starts a new logged session and keeps the
 * soft view, telling it that it is entered again.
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
        main.reenterSoftView();
    }
}

package com.ixtenix.showmeyourtongue;

/**
 * Resume while a soft view is open: the soft view stays and is told it is entered again.
 */
final class ResumeRunnable implements Runnable {
    final Main main;

    ResumeRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        if (!main.paused) {
            main.reenterSoftView();
        }
    }
}

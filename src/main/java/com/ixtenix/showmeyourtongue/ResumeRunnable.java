package com.ixtenix.showmeyourtongue;

/**
 * Resume while a soft view is open: the soft view stays as it was. A soft view that a pause
 * closes has closed on the pause event; the others (the received photos) were left alone.
 */
final class ResumeRunnable implements Runnable {
    final Main main;

    ResumeRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
    }
}

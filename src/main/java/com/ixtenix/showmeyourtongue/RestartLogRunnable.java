package com.ixtenix.showmeyourtongue;

/**
 * Back from the background with no soft view open: starts a new logged session, restarts the
 * engine, re-enters the main state and fires the counted session start -1.
 */
final class RestartLogRunnable implements Runnable {
    final Main main;

    RestartLogRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        if (main.paused) {
            return;
        }
        // The background shown at the pause goes, as a closed soft view's does.
        main.hideOverlay();
        main.startSession();
        main.closeAppSession();
        Main.getStateManager().refresh();
        Main.getStateManager().fireAction(-1);
    }
}

package com.ixtenix.showmeyourtongue;

/**
 * Resume with no soft view open: restarts the engine and the session, re-enters the main state
 * (the camera released on pause opens again) and fires the restart action -2.
 */
final class RestartRunnable implements Runnable {
    final Main main;

    RestartRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        if (main.paused) {
            return;
        }
        // The background shown at the pause goes, as a closed soft view's does.
        main.hideOverlay();
        main.closeAppSession();
        Main.getStateManager().refresh();
        Main.getStateManager().fireAction(-2);
    }
}

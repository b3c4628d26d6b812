package com.ixtenix.engine.audio;

import android.app.AlertDialog;

/**
 * Shows the built dialog on the UI thread.
 */
final class ShowDialogRunnable implements Runnable {
    final AlertDialog.Builder builder;

    ShowDialogRunnable(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void run() {
        builder.show();
    }
}

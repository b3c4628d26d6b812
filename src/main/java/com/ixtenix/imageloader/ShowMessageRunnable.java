/*
 * Holds an activity and a message until run(), on whatever thread it is posted to, hands both to
 * CommonUtils.showMessageDialog.
 */
package com.ixtenix.imageloader;

import android.app.Activity;

/**
 * Shows a message dialog on the UI thread.
 */
final class ShowMessageRunnable implements Runnable {
    final Activity activity;
    final String message;

    ShowMessageRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        CommonUtils.showMessageDialog(activity, message);
    }
}

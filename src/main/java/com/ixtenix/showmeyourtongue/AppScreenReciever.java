/*
 * Keeps a static screen-on flag from the screen broadcasts. When the user-present broadcast
 * arrives with unlockPending set, the flag is cleared first and Main's resume handler runs, so
 * each pending resume runs once.
 */
package com.ixtenix.showmeyourtongue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tracks screen on/off; on unlock, runs the resume that Main postponed while the screen was off.
 */
public final class AppScreenReciever extends BroadcastReceiver {
    public static boolean screenOn = true;
    /**
     * Unless this is true, the unlock broadcast does nothing.
     */
    public static boolean unlockPending;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            screenOn = true;
        } else if (Intent.ACTION_USER_PRESENT.equals(action) && unlockPending) {
            unlockPending = false;
            // If no Main is running, the pending resume is dropped.
            Main main = ShowMeYourTongueApplication.getMain();
            if (main != null) {
                main.handleResume();
            }
        }
    }
}

package com.ixtenix.showmeyourtongue;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the in-app push broadcast (<package>.PUSH) while Main is resumed. A like or brush push
 * is handled as a launch from a like notification: notifications are cancelled and the likes
 * fetched and shown.
 */
final class MainGcmReceiver extends BroadcastReceiver {
    final Main main;

    MainGcmReceiver(Main main) {
        this.main = main;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (main.paused || main.getSessionManager() == null) {
            return;
        }
        ((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        main.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("gotLikeNotification", false).commit();
        main.getSessionManager().fetchLikes(true, false);
    }
}

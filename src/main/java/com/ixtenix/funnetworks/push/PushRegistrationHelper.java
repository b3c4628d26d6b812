package com.ixtenix.funnetworks.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.funnetworks.ui.ViewCallback;
import com.ixtenix.showmeyourtonguefree.R;

/**
 * Push notifications registration helper.  Handles dialogs, periodic registration refresh.
 */
public final class PushRegistrationHelper {

    final Activity activity;

    /**
     * Creates a push notifications registration helper instance for your {@link Activity}.
     *
     * @param activity the activity from which the asking will be initialized
     */
    public PushRegistrationHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A method to refresh push notification registration. 
     * You can use this method from {@link Activity#onCreate(android.os.Bundle)}, {@link Activity#onResume()}...
     */
    public final void refreshRegistration() {
        // The "notifications" setting lives in the package's default preferences file; "pnp" and
        // timestamps live in "prefs".
        SharedPreferences settingsPrefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0);
        // Refreshes only on API 8 or later, with notifications turned on and a "pnp" URL stored.
        if (Build.VERSION.SDK_INT >= 8 &&
                settingsPrefs.getBoolean("notifications", false) &&
                activity.getSharedPreferences("prefs", 0).contains("pnp")) {
            long now = System.currentTimeMillis();
            long prevRegistration = activity.getSharedPreferences("prefs", 0).getLong("notificationsRegistrationTs", 0);
            // The first qualifying call only records the time and does not register; 7 days is
            // 604800000 ms, which still fits in an int.
            if (prevRegistration > 0) {
                // notifications are enabled and has been registered, refresh every 7 days
                if ((now - prevRegistration) >= (7 * 24 * 60 * 60 * 1000)) {
                    GCMRegistrar.register(activity, "sender@mail.example");
                }
            } else {
                // no timestamp yet, save it
                SharedPreferences.Editor editor = activity.getSharedPreferences("prefs", 0).edit();
                editor.putLong("notificationsRegistrationTs", System.currentTimeMillis());
                editor.commit();
            }
        }
    }

    /**
     * Creates a push notifications permission dialog.  Handles and enables/disables push notifications.
     * Uses the master checkbox "notifications".
     * 
     * @param callback used to signal dialog lifetime
     * @return the permission dialog
     */
    public final Dialog buildPermissionDialog(ViewCallback callback) {
        // Passes true, so this dialog is also built only when the checks pass, and the result may
        // be null.
        return buildPermissionDialogChecked(callback, true);
    }

    /**
     * Creates a push notifications permission dialog.  Handles and enables/disables push notifications.
     * Uses the master checkbox "notifications".
     * 
     * @param callback used to signal dialog lifetime
     * @param force whether to check if dialog should be shown (result PnP url for the app)
     * @return the permission dialog or null if it shouldn't be shown
     */
    public final Dialog buildPermissionDialogChecked(ViewCallback callback, boolean force) {
        // The checks run only when force is true; with false the dialog is always built.
        if (force) {
            SharedPreferences options = activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0);
            // master checkbox not present
            boolean showDialog = Build.VERSION.SDK_INT >= 8 &&
                    (!options.contains("notifications") ||
                    // master checkbox not checked and not asked before
                    (!options.getBoolean("notifications", false) && 
                            !activity.getSharedPreferences("prefs", 0).contains("askedNotifications"))) &&
                            // for GCM - has push notifications URL
                            activity.getSharedPreferences("prefs", 0).contains("pnp");
            // Shown on API 8 or later with a "pnp" URL, when the setting is absent, or is off and
            // the user was never asked.
            if (!showDialog) return null;
        }
        SharedPreferences settingsPrefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0);
        SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.notifications_dialog));
        builder.setTitle(activity.getString(R.string.notifications_dialog_title));
        // All three answers write both the setting and askedNotifications, so the checked dialog
        // does not appear again after any answer.
        builder.setPositiveButton(activity.getString(R.string.ok),
                new PositiveConsentListener(this, settingsPrefs, prefs, callback));
        builder.setNegativeButton(activity.getString(R.string.dont_allow),
                new NegativeConsentListener(this, settingsPrefs, prefs, callback));
        builder.setOnCancelListener(new CancelConsentListener(this, settingsPrefs, prefs, callback));
        return builder.create();
    }
}

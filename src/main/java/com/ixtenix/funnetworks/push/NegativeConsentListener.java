/*
 * Handles the dialog's don't-allow button. It unregisters from GCM, clears notifications in the
 * package's _preferences file, marks askedNotifications in the prefs file, then calls onHide on
 * the optional callback.
 */
package com.ixtenix.funnetworks.push;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.funnetworks.ui.ViewCallback;

final class NegativeConsentListener implements DialogInterface.OnClickListener {

    final PushRegistrationHelper owner;
    final SharedPreferences settingsPrefs;
    final SharedPreferences prefs;
    final ViewCallback callback;

    NegativeConsentListener(PushRegistrationHelper owner, SharedPreferences settingsPrefs,
            SharedPreferences prefs, ViewCallback callback) {
        this.owner = owner;
        this.settingsPrefs = settingsPrefs;
        this.prefs = prefs;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GCMRegistrar.unregister(owner.activity);
        // master checkbox "notifications"
        SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
        settingsEditor.putBoolean("notifications", false);
        settingsEditor.commit();
        // set asked
        SharedPreferences.Editor editor = prefs.edit();
        // Both values are committed before the callback runs; once askedNotifications is set,
        // buildPermissionDialogChecked with force no longer shows the dialog while notifications
        // is false.
        editor.putBoolean("askedNotifications", true);
        editor.commit();
        if (callback != null) {
            callback.onHide();
        }
    }
}

/*
 * Treats a cancelled push consent dialog, such as one dismissed with back, as a refusal. It
 * unregisters from GCM, turns the notifications setting off, and records that the user was asked.
 */
package com.ixtenix.funnetworks.push;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.funnetworks.ui.ViewCallback;

final class CancelConsentListener implements DialogInterface.OnCancelListener {

    final PushRegistrationHelper owner;
    final SharedPreferences settingsPrefs;
    final SharedPreferences prefs;
    final ViewCallback callback;

    CancelConsentListener(PushRegistrationHelper owner, SharedPreferences settingsPrefs,
            SharedPreferences prefs, ViewCallback callback) {
        this.owner = owner;
        this.settingsPrefs = settingsPrefs;
        this.prefs = prefs;
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        GCMRegistrar.unregister(owner.activity);
        // master checkbox "notifications"
        SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
        settingsEditor.putBoolean("notifications", false);
        // Both editors use commit, so the values are written before the callback runs;
        // askedNotifications keeps buildPermissionDialogChecked from offering the dialog again
        // while notifications stays off.
        settingsEditor.commit();
        // set asked
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("askedNotifications", true);
        editor.commit();
        // A null callback is allowed; a cancel reports onComplete, unlike the two buttons.
        if (callback != null) {
            callback.onComplete();
        }
    }
}

/*
 * Handles the dialog's OK button. It starts GCM registration, turns the notifications setting on,
 * marks the user as asked, and calls onShow on the callback if one was given.
 */
package com.ixtenix.funnetworks.push;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.funnetworks.ui.ViewCallback;

final class PositiveConsentListener implements DialogInterface.OnClickListener {

    final PushRegistrationHelper owner;
    final SharedPreferences settingsPrefs;
    final SharedPreferences prefs;
    final ViewCallback callback;

    PositiveConsentListener(PushRegistrationHelper owner, SharedPreferences settingsPrefs,
            SharedPreferences prefs, ViewCallback callback) {
        this.owner = owner;
        this.settingsPrefs = settingsPrefs;
        this.prefs = prefs;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // register only starts registration; the result arrives later in
        // GcmIntentService.onRegistered, which reports it to the push web service.
        GCMRegistrar.register(owner.activity, "sender@mail.example");
        // master checkbox "notifications"
        SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
        settingsEditor.putBoolean("notifications", true);
        settingsEditor.commit();
        // set asked
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("askedNotifications", true);
        // Both settings are committed synchronously, so they are stored before the callback runs.
        editor.commit();
        if (callback != null) {
            callback.onShow();
        }
    }

}

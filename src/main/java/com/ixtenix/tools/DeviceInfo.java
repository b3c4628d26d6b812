package com.ixtenix.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device ids for the promo network: the primary one is ANDROID_ID, the secondary one an id made
 * once per install and kept in the preferences.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getPrimaryId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : getSecondaryId(context);
    }

    public static synchronized String getSecondaryId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        String id = prefs.getString("installId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("installId", id).commit();
        }
        return id;
    }
}

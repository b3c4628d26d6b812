package com.ixtenix.talkingfriends.push;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the device can get push messages: they come through the Google services framework.
 */
public class PushSupport {
    private final Context context;

    public PushSupport(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

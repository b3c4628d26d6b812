package com.ixtenix.talkingfriends.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

/**
 * What the device can do.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * A device with little memory or without a front camera gets the reduced feature set.
     */
    public static boolean isLimited() {
        Context context = TalkingFriendsApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return (am != null && am.isLowRamDevice())
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }
}

package com.madhouse.android.ads;

import android.content.Context;

/** Stand-in for the Madhouse (SmartMad) SDK setup (ad service, not served by any registry). */
public final class AdManager {
    private static String applicationId;

    private AdManager() {
    }

    public static void setApplicationId(Context context, String id) {
        applicationId = id;
    }

    static String getApplicationId() {
        return applicationId;
    }
}

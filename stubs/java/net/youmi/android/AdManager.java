package net.youmi.android;

import android.content.Context;

/** Stand-in for the YouMi SDK setup (ad service, not served by any registry). */
public final class AdManager {
    private static String appId;
    private static int refreshSeconds;

    private AdManager() {
    }

    public static void init(Context context, String id, String secret, int refreshIntervalSeconds, boolean testMode) {
        appId = id;
        refreshSeconds = refreshIntervalSeconds;
    }

    static boolean isInitialised() {
        return appId != null && appId.length() > 0;
    }
}

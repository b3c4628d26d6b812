package com.ixtenix.talkingfriends;

/**
 * Cauly app code; test mode uses the app code "CAULY".
 */
public final class CaulyConfig {
    public static String appCode = "YOUR_CAULY_APP_CODE";
    public static boolean testMode = false;

    private CaulyConfig() {
    }
}

package com.nexage.android;

/** Stand-in for the Nexage SDK global settings (ad service, not served by any registry). */
public final class NexageAdManager {
    private static String dcn;
    private static String mediationUrl;
    private static boolean testMode;

    private NexageAdManager() {
    }

    public static void setDCN(String value) {
        dcn = value;
    }

    public static String getDCN() {
        return dcn;
    }

    public static void setMediationURL(String url) {
        mediationUrl = url;
    }

    public static void setTestMode(boolean value) {
        testMode = value;
    }
}

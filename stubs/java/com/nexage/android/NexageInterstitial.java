package com.nexage.android;

/** Stand-in for the Nexage SDK interstitial settings (ad service, not served by any registry). */
public final class NexageInterstitial {
    private static boolean autoDisplay = true;

    private NexageInterstitial() {
    }

    public static void setAutoDisplay(boolean value) {
        autoDisplay = value;
    }
}

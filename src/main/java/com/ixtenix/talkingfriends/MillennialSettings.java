package com.ixtenix.talkingfriends;

/**
 * Millennial Media ad placement id.
 */
public final class MillennialSettings {
    public static String appId = "YOUR_MM_APID";
    public static boolean testMode = false;

    private MillennialSettings() {
    }
}

package com.ixtenix.talkingfriends;

/**
 * YouMi app id and secret, for the banner and the offer wall.
 */
public final class YouMiKeys {
    public static String APP_ID = "YOUR_YOUMI_APP_ID";
    public static String APP_SECRET = "YOUR_YOUMI_APP_SECRET";
    public static boolean testMode = false;

    private YouMiKeys() {
    }
}

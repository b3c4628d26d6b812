package com.ixtenix.talkingfriends;

/**
 * Tapjoy app id and secret key.
 */
public final class TapjoyConfig {
    public static String APP_ID = "YOUR_TAPJOY_APP_ID";
    public static String SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";

    private TapjoyConfig() {
    }
}

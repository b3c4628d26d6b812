package com.ixtenix.talkingfriends;

/**
 * App ids of the W3i offer wall.
 */
public final class AppConfig {
    public static String w3iAppId = "YOUR_W3I_APP_ID";

    private AppConfig() {
    }
}

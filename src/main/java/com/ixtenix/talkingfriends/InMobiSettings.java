/*
 * Keeps the InMobi app id and its test switch as static fields.
 */
package com.ixtenix.talkingfriends;

/**
 * InMobi app id.
 */
public final class InMobiSettings {
    public static String appId = "YOUR_INMOBI_APP_ID";
    public static boolean testMode = false;

    private InMobiSettings() {
    }
}

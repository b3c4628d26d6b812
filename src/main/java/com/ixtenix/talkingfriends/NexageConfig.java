/*
 * Keeps Nexage settings as reassignable statics: dcn, publisher id, mediation address and test
 * switch.
 */
package com.ixtenix.talkingfriends;

/**
 * Nexage mediation settings.
 */
public final class NexageConfig {
    public static String dcn = "YOUR_NEXAGE_DCN";
    public static String mediationUrl = "YOUR_NEXAGE_MEDIATION_URL";
    public static boolean testMode = false;
    public static String publisherId = "YOUR_NEXAGE_POSITION";

    private NexageConfig() {
    }
}

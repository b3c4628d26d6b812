package com.ixtenix.talkingfriends;

/**
 * Vpon AdOn license of the China platform.
 */
public final class CnAdLicense {
    public static String licenseKey = "YOUR_ADON_CN_LICENSE";
    public static boolean autoRefresh = false;

    private CnAdLicense() {
    }
}

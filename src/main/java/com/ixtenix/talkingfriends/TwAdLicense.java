package com.ixtenix.talkingfriends;

/**
 * Vpon AdOn license of the Taiwan platform.
 */
public final class TwAdLicense {
    public static String licenseKey = "YOUR_ADON_TW_LICENSE";
    public static boolean autoRefresh = false;

    private TwAdLicense() {
    }
}

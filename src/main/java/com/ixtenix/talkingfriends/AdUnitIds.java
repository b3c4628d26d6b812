package com.ixtenix.talkingfriends;

/**
 * MoPub ad unit ids of the banner and the full-page ad.
 */
public final class AdUnitIds {
    public static String moPubAdUnitId = "YOUR_MOPUB_BANNER_ID";
    public static boolean moPubTesting = false;
    public static String MOPUB_INTERSTITIAL_ID = "YOUR_MOPUB_INTERSTITIAL_ID";

    private AdUnitIds() {
    }
}

package com.madhouse.android.ads;

/** Stand-in for the Madhouse (SmartMad) SDK banner listener (ad service, not served by any registry). */
public interface AdListener {
    /** state 1 = an ad was received. */
    void onAdEvent(AdView adView, int state);

    void onAdFullScreenStatus(boolean isFullScreen);
}

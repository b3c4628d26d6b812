package com.nexage.android;

/** Stand-in for the Nexage SDK ad listener (ad service, not served by any registry). */
public interface NexageExpandableListener {
    void onReceiveAd(NexageBaseAdView adView);

    void onFailedToReceiveAd(NexageBaseAdView adView);

    void onAdExpand(NexageBaseAdView adView);

    void onAdClose(NexageBaseAdView adView);

    void onAdHide(NexageBaseAdView adView);
}

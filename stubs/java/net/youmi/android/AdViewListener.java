package net.youmi.android;

/** Stand-in for the YouMi SDK banner listener (ad service, not served by any registry). */
public interface AdViewListener {
    void onAdViewSwitchedAd(AdView adView);

    void onConnectFailed(AdView adView);
}

package com.mobclix.android.sdk;

/** Stand-in for the Mobclix SDK banner listener (ad service, not served by any registry). */
public interface MobclixAdViewListener {
    void onSuccessfulLoad(MobclixAdView view);

    void onFailedLoad(MobclixAdView view, int errorCode);

    void onAdClick(MobclixAdView view);

    String keywords();

    String query();
}

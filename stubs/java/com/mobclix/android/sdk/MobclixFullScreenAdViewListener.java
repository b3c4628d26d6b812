package com.mobclix.android.sdk;

/** Stand-in for the Mobclix SDK interstitial listener (ad service, not served by any registry). */
public interface MobclixFullScreenAdViewListener {
    void onFinishLoad(MobclixFullScreenAdView view);

    void onFailedLoad(MobclixFullScreenAdView view, int errorCode);

    void onPresentAd(MobclixFullScreenAdView view);

    void onDismissAd(MobclixFullScreenAdView view);

    String keywords();

    String query();
}

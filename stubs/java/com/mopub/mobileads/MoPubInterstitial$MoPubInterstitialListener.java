package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK interstitial listener (MoPubInterstitial.MoPubInterstitialListener).
 * The callers import it by its binary name, so it is a top-level type of that name here.
 */
public interface MoPubInterstitial$MoPubInterstitialListener {
    void OnInterstitialLoaded();

    void OnInterstitialFailed();
}

package com.mopub.mobileads;

import android.app.Activity;

import standin.AdPlaceholder;

/**
 * Stand-in for the MoPub SDK interstitial (com.mopub.mobileads.MoPubInterstitial), an ad service
 * that no registry serves. load reports OnInterstitialLoaded (OnInterstitialFailed without an ad
 * unit id); show displays a plain full-screen placeholder once per load, closed by a tap.
 */
public class MoPubInterstitial {
    /** Told whether a load brought an ad. */
    public interface MoPubInterstitialListener {
        void OnInterstitialLoaded();

        void OnInterstitialFailed();
    }

    private final Activity activity;
    private final String adUnitId;
    private MoPubInterstitialListener listener;
    private volatile boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setListener(MoPubInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdPlaceholder.callLater(new Runnable() {
            @Override
            public void run() {
                ready = adUnitId != null && adUnitId.length() > 0;
                if (listener != null) {
                    if (ready) {
                        listener.OnInterstitialLoaded();
                    } else {
                        listener.OnInterstitialFailed();
                    }
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            ready = false;
            AdPlaceholder.showFullScreen(activity, "MoPub", null);
        }
    }
}

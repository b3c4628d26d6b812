package com.w3i.offerwall;

import android.app.Activity;
import android.content.Context;

import com.w3i.offerwall.listeners.OnInterstitialDownloadComplete;

import standin.AdPlaceholder;

/**
 * Stand-in for the W3i SDK connection object (ad service, not served by any registry).
 * showNonIncentedInterstitial "downloads" a placeholder interstitial and reports
 * downloadComplete(true) on the UI thread; showNonIncentedPendingInterstitial shows the pending
 * one full-screen, once.
 */
public class W3iConnect {
    private boolean pending;

    public W3iConnect(Context context) {
    }

    public void showNonIncentedInterstitial(Activity activity, final OnInterstitialDownloadComplete listener,
            final boolean showWhenReady) {
        final Activity host = activity;
        AdPlaceholder.callLater(new Runnable() {
            @Override
            public void run() {
                pending = true;
                if (listener != null) {
                    listener.downloadComplete(true);
                }
                if (showWhenReady) {
                    showNonIncentedPendingInterstitial(host);
                }
            }
        });
    }

    public void showNonIncentedPendingInterstitial(Activity activity) {
        if (pending) {
            pending = false;
            AdPlaceholder.showFullScreen(activity, "W3i", null);
        }
    }
}

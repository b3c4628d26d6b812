package com.millennialmedia.android;

import android.app.Activity;

import java.util.Hashtable;

import standin.AdPlaceholder;

/**
 * Stand-in for the Millennial Media SDK banner view (ad service, not served by any registry): a
 * plain placeholder. callForAd reports MMAdReturned (MMAdFailed without an apid); a tap opens a
 * full-screen ad reported by MMAdOverlayLaunched.
 */
public class MMAdView extends AdPlaceholder {

    public interface MMAdListener {
        void MMAdReturned(MMAdView adView);

        void MMAdFailed(MMAdView adView);

        void MMAdOverlayLaunched(MMAdView adView);

        void MMAdClickedToOverlay(MMAdView adView);

        void MMAdRequestIsCaching(MMAdView adView);

        void MMAdCachingCompleted(MMAdView adView, boolean success);
    }

    private final String apid;
    private MMAdListener listener;

    public MMAdView(Activity activity, String apid, String adType, int refreshInterval,
            Hashtable<String, String> metaData) {
        super(activity, null, "Millennial");
        this.apid = apid;
    }

    public void setListener(MMAdListener listener) {
        this.listener = listener;
    }

    public void callForAd() {
        callLater(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (apid == null || apid.length() == 0) {
                    listener.MMAdFailed(MMAdView.this);
                } else {
                    listener.MMAdReturned(MMAdView.this);
                }
            }
        });
    }

    @Override
    protected void onOverlayShown() {
        if (listener != null) {
            listener.MMAdClickedToOverlay(this);
            listener.MMAdOverlayLaunched(this);
        }
    }
}

package com.vpon.adon.android;

import android.content.Context;
import android.view.ViewGroup;

import standin.AdPlaceholder;

/**
 * Stand-in for the Vpon AdOn SDK banner view (ad service, not served by any registry): a plain
 * placeholder of the given pixel size. setLicenseKey starts the first request and refreshAd asks
 * again; each reports onRecevieAd, or onFailedRecevieAd while no licence key is set. Automatic
 * refresh is not simulated.
 */
public class AdView extends AdPlaceholder {
    private AdListener listener;
    private String licenseKey;
    private AdOnPlatform platform;

    public AdView(Context context, int width, int height) {
        super(context, null, "AdOn");
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setLicenseKey(String key, AdOnPlatform platform, boolean autoRefresh) {
        this.licenseKey = key;
        this.platform = platform;
        refreshAd();
    }

    public void refreshAd() {
        callLater(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (licenseKey == null || licenseKey.length() == 0) {
                    listener.onFailedRecevieAd(AdView.this);
                } else {
                    listener.onRecevieAd(AdView.this);
                }
            }
        });
    }
}

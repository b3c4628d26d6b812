package net.youmi.android;

import android.content.Context;

import standin.AdPlaceholder;

/**
 * Stand-in for the YouMi SDK banner view (ad service, not served by any registry): a plain
 * placeholder. refreshAd reports onAdViewSwitchedAd, or onConnectFailed before AdManager.init
 * was given an app id.
 */
public class AdView extends AdPlaceholder {
    private AdViewListener listener;

    public AdView(Context context) {
        super(context, null, "YouMi");
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void refreshAd() {
        callLater(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (AdManager.isInitialised()) {
                    listener.onAdViewSwitchedAd(AdView.this);
                } else {
                    listener.onConnectFailed(AdView.this);
                }
            }
        });
    }
}

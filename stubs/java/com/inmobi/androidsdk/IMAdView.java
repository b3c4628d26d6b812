package com.inmobi.androidsdk;

import android.app.Activity;

import standin.AdPlaceholder;

/**
 * Stand-in for the InMobi SDK banner view (ad service, not served by any registry): a plain
 * placeholder. loadNewAd reports onAdRequestCompleted, or onAdRequestFailed(INVALID_REQUEST)
 * when no request or app id is set; a tap opens a full-screen ad (onShowAdScreen /
 * onDismissAdScreen). Size codes: 9 = 320x48, 11 = 728x90, 12 = 468x60.
 */
public class IMAdView extends AdPlaceholder {
    private final int adSize;
    private final String appId;
    private IMAdRequest request;
    private IMAdListener listener;

    public IMAdView(Activity activity, int adSize, String appId) {
        super(activity, null, "InMobi");
        this.adSize = adSize;
        this.appId = appId;
    }

    public void setIMAdRequest(IMAdRequest request) {
        this.request = request;
    }

    public void setIMAdListener(IMAdListener listener) {
        this.listener = listener;
    }

    public void loadNewAd() {
        callLater(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (request == null || appId == null || appId.length() == 0) {
                    listener.onAdRequestFailed(IMAdView.this, IMAdRequest.ErrorCode.INVALID_REQUEST);
                } else {
                    listener.onAdRequestCompleted(IMAdView.this);
                }
            }
        });
    }

    @Override
    protected void onOverlayShown() {
        if (listener != null) {
            listener.onShowAdScreen(this);
        }
    }

    @Override
    protected void onOverlayClosed() {
        if (listener != null) {
            listener.onDismissAdScreen(this);
        }
    }
}

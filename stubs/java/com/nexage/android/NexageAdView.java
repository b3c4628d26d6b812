package com.nexage.android;

import android.content.Context;
import android.view.animation.Animation;

/**
 * Stand-in for the Nexage SDK banner view (ad service, not served by any registry). rollover
 * requests the next ad: onReceiveAd, or onFailedToReceiveAd when no position or DCN is set
 * (NexageAdManager.setDCN). With a refresh interval above 0 it asks again every that many
 * seconds while it is attached to a window.
 */
public class NexageAdView extends NexageBaseAdView {
    private final String position;
    private int refreshSeconds;
    private Animation animation;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            rollover();
            if (refreshSeconds > 0 && getWindowToken() != null) {
                callAfter(this, refreshSeconds * 1000L);
            }
        }
    };

    public NexageAdView(String position, Context context) {
        super(context);
        this.position = position;
    }

    public void setRefreshInterval(int seconds) {
        refreshSeconds = seconds;
    }

    public void setAnimationType(Animation animation) {
        this.animation = animation;
    }

    /** Requests the next ad; the result comes later on the UI thread. */
    public void rollover() {
        callLater(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (position == null || position.length() == 0 || NexageAdManager.getDCN() == null) {
                    listener.onFailedToReceiveAd(NexageAdView.this);
                } else {
                    listener.onReceiveAd(NexageAdView.this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshSeconds > 0) {
            cancelCall(refresh);
            callAfter(refresh, refreshSeconds * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelCall(refresh);
        super.onDetachedFromWindow();
    }
}

package com.madhouse.android.ads;

import android.content.Context;
import android.util.AttributeSet;

import standin.AdPlaceholder;

/**
 * Stand-in for the Madhouse (SmartMad) SDK banner view (ad service, not served by any registry):
 * a plain placeholder that refreshes by itself. Once a listener is set it reports onAdEvent
 * (state 1 = ad received, 2 = failed when no application id or ad space is set), then again every
 * refresh interval while attached to a window. A tap opens a full-screen ad reported by
 * onAdFullScreenStatus(true/false).
 */
public class AdView extends AdPlaceholder {
    public static final int AD_RECEIVED = 1;
    public static final int AD_FAILED = 2;

    private final String adSpaceId;
    private final long refreshMillis;
    private AdListener listener;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                boolean ok = adSpaceId != null && adSpaceId.length() > 0 && AdManager.getApplicationId() != null;
                listener.onAdEvent(AdView.this, ok ? AD_RECEIVED : AD_FAILED);
            }
            if (getWindowToken() != null) {
                callAfter(this, refreshMillis);
            }
        }
    };

    public AdView(Context context, AttributeSet attrs, int defStyle, String adSpaceId, int refreshSeconds,
            int animation, int adMeasure, String keyword) {
        super(context, attrs, "Madhouse");
        this.adSpaceId = adSpaceId;
        this.refreshMillis = Math.max(refreshSeconds, 10) * 1000L;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
        cancelCall(refresh);
        callLater(refresh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        cancelCall(refresh);
        callAfter(refresh, refreshMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelCall(refresh);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onOverlayShown() {
        if (listener != null) {
            listener.onAdFullScreenStatus(true);
        }
    }

    @Override
    protected void onOverlayClosed() {
        if (listener != null) {
            listener.onAdFullScreenStatus(false);
        }
    }
}

package com.cauly.android.ad;

import android.content.Context;

import standin.AdPlaceholder;

/**
 * Stand-in for the Cauly SDK banner view (ad service, not served by any registry): a plain
 * placeholder that refreshes by itself. Once a listener is set it reports onReceiveAd, then again
 * every 30 seconds while attached to a window; a tap opens a full-screen ad (onShowScreen /
 * onCloseScreen).
 */
public class AdView extends AdPlaceholder {
    static final long REFRESH_MILLIS = 30000;

    private AdListener listener;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onReceiveAd();
            }
            if (getWindowToken() != null) {
                callAfter(this, REFRESH_MILLIS);
            }
        }
    };

    public AdView(Context context) {
        super(context, null, "Cauly");
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        cancelCall(refresh);
        callLater(refresh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        cancelCall(refresh);
        callAfter(refresh, REFRESH_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelCall(refresh);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onOverlayShown() {
        if (listener != null) {
            listener.onShowScreen();
        }
    }

    @Override
    protected void onOverlayClosed() {
        if (listener != null) {
            listener.onCloseScreen();
        }
    }
}

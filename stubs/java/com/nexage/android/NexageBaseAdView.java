package com.nexage.android;

import android.content.Context;

import standin.AdPlaceholder;

/**
 * Stand-in for the Nexage SDK base ad view (ad service, not served by any registry): a plain
 * placeholder that reports to its listener. A tap expands it to a full-screen ad (onAdExpand) and
 * closing that reports onAdClose.
 */
public class NexageBaseAdView extends AdPlaceholder {
    protected NexageExpandableListener listener;

    public NexageBaseAdView(Context context) {
        super(context, null, "Nexage");
    }

    public void setListener(NexageExpandableListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onOverlayShown() {
        if (listener != null) {
            listener.onAdExpand(this);
        }
    }

    @Override
    protected void onOverlayClosed() {
        if (listener != null) {
            listener.onAdClose(this);
        }
    }
}

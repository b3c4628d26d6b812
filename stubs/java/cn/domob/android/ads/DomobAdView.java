package cn.domob.android.ads;

import android.app.Activity;

import standin.AdPlaceholder;

/**
 * Stand-in for the Domob SDK banner view (ad service, not served by any registry): a plain
 * placeholder. requestRefreshAd reports onDomobAdReturned (onDomobAdFailed with
 * INVALID_PUBLISHER_ID when none is set); a tap reports onDomobAdClicked and opens a full-screen
 * ad (onDomobAdOverlayPresented / onDomobAdOverlayDismissed).
 */
public class DomobAdView extends AdPlaceholder {
    private final String publisherId;
    private final String size;
    private DomobAdEventListener listener;

    public DomobAdView(Activity activity, String publisherId, String size, boolean autoRefresh) {
        super(activity, null, "Domob");
        this.publisherId = publisherId;
        this.size = size;
    }

    public void setAdEventListener(DomobAdEventListener listener) {
        this.listener = listener;
    }

    public void requestRefreshAd() {
        callLater(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (publisherId == null || publisherId.length() == 0) {
                    listener.onDomobAdFailed(DomobAdView.this, DomobAdManager.ErrorCode.INVALID_PUBLISHER_ID);
                } else {
                    listener.onDomobAdReturned(DomobAdView.this);
                }
            }
        });
    }

    @Override
    protected void onOverlayShown() {
        if (listener != null) {
            listener.onDomobAdClicked(this);
            listener.onDomobAdOverlayPresented(this);
        }
    }

    @Override
    protected void onOverlayClosed() {
        if (listener != null) {
            listener.onDomobAdOverlayDismissed(this);
        }
    }
}

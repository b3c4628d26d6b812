/*
 * Builds the request URL only to hand it to OnAdWillLoad, and decides success from the ad unit id
 * alone without sending any request, whereas the MoPub SDK fetches the ad from its server.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;

import standin.AdPlaceholder;

/**
 * Stand-in for the MoPub SDK banner view (com.mopub.mobileads.MoPubView, old listener API), an ad
 * service that no registry serves. It shows a plain placeholder: loadAd reports OnAdWillLoad and
 * then OnAdLoaded (OnAdFailed when no ad unit id is set), and a tap opens a full-screen overlay
 * reported through OnAdPresentedOverlay and OnAdClosed.
 */
public class MoPubView extends AdPlaceholder {

    public interface OnAdWillLoadListener {
        void OnAdWillLoad(MoPubView view, String url);
    }

    public interface OnAdLoadedListener {
        void OnAdLoaded(MoPubView view);
    }

    public interface OnAdFailedListener {
        void OnAdFailed(MoPubView view);
    }

    public interface OnAdPresentedOverlayListener {
        boolean OnAdWillPresentOverlay(MoPubView view);

        void OnAdPresentedOverlay(MoPubView view);
    }

    public interface OnAdClosedListener {
        void OnAdClosed(MoPubView view);
    }

    private OnAdWillLoadListener willLoadListener;
    private OnAdLoadedListener loadedListener;
    private OnAdFailedListener failedListener;
    private OnAdPresentedOverlayListener overlayListener;
    private OnAdClosedListener closedListener;
    private String adUnitId;
    private String keywords;
    private boolean testing;
    private boolean autorefresh = true;
    private boolean expanded;

    public MoPubView(Context context) {
        this(context, null);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs, "MoPub");
    }

    public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
        willLoadListener = listener;
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        failedListener = listener;
    }

    public void setOnAdPresentedOverlayListener(OnAdPresentedOverlayListener listener) {
        overlayListener = listener;
    }

    public void setOnAdClosedListener(OnAdClosedListener listener) {
        closedListener = listener;
    }

    /**
     * The flag is stored but never read, so ads are not reloaded on a timer as the MoPub SDK does
     * while autorefresh is on.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        autorefresh = enabled;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /** Requests an ad; the result comes later on the UI thread. */
    public void loadAd() {
        final String id = adUnitId;
        final String url = "standin://mopub/ad?id=" + id + "&testing=" + testing + "&q=" + keywords;
        callLater(new Runnable() {
            @Override
            public void run() {
                if (willLoadListener != null) {
                    willLoadListener.OnAdWillLoad(MoPubView.this, url);
                }
                if (id == null || id.length() == 0) {
                    if (failedListener != null) {
                        failedListener.OnAdFailed(MoPubView.this);
                    }
                } else if (loadedListener != null) {
                    loadedListener.OnAdLoaded(MoPubView.this);
                }
            }
        });
    }

    /** Closes the expanded overlay, if one is open. */
    public void hideExpandedAd() {
        if (expanded) {
            onOverlayClosed();
        }
    }

    @Override
    protected void onOverlayShown() {
        if (overlayListener == null || overlayListener.OnAdWillPresentOverlay(this)) {
            expanded = true;
            if (overlayListener != null) {
                overlayListener.OnAdPresentedOverlay(this);
            }
        }
    }

    @Override
    protected void onOverlayClosed() {
        if (expanded) {
            expanded = false;
            if (closedListener != null) {
                closedListener.OnAdClosed(this);
            }
        }
    }
}

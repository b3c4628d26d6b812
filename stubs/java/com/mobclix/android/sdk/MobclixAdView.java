package com.mobclix.android.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import standin.AdPlaceholder;

/**
 * Stand-in for the Mobclix SDK banner view (ad service, not served by any registry): a plain
 * placeholder. getAd reports onSuccessfulLoad to every listener; a tap reports onAdClick and opens
 * a full-screen ad. Automatic refresh is not simulated (the callers turn it off).
 */
public class MobclixAdView extends AdPlaceholder {
    private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();
    private long refreshTime;
    private boolean allowAutoplay;
    private boolean paused;

    public MobclixAdView(Activity activity) {
        super(activity, null, "Mobclix");
    }

    public void addMobclixAdViewListener(MobclixAdViewListener listener) {
        listeners.add(listener);
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setAllowAutoplay(boolean allowAutoplay) {
        this.allowAutoplay = allowAutoplay;
    }

    public void pause() {
        paused = true;
    }

    public void getAd() {
        callLater(new Runnable() {
            @Override
            public void run() {
                for (MobclixAdViewListener l : new ArrayList<MobclixAdViewListener>(listeners)) {
                    l.onSuccessfulLoad(MobclixAdView.this);
                }
            }
        });
    }

    @Override
    protected void onOverlayShown() {
        for (MobclixAdViewListener l : new ArrayList<MobclixAdViewListener>(listeners)) {
            l.onAdClick(this);
        }
    }
}

package com.mobclix.android.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import standin.AdPlaceholder;

/**
 * Stand-in for the Mobclix SDK interstitial (ad service, not served by any registry). requestAd
 * reports onFinishLoad; displayRequestedAd shows a plain full-screen placeholder (onPresentAd) and
 * reports onDismissAd when a tap closes it. Displaying with no loaded ad reports onFailedLoad.
 */
public class MobclixFullScreenAdView {
    /** Error code reported when there is no loaded ad to display. */
    public static final int ERROR_NO_AD = -1;

    private final Activity activity;
    private final List<MobclixFullScreenAdViewListener> listeners = new ArrayList<MobclixFullScreenAdViewListener>();
    private boolean loaded;

    public MobclixFullScreenAdView(Activity activity) {
        this.activity = activity;
    }

    public void addMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
        listeners.add(listener);
    }

    public void requestAd() {
        AdPlaceholder.callLater(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                for (MobclixFullScreenAdViewListener l : listeners()) {
                    l.onFinishLoad(MobclixFullScreenAdView.this);
                }
            }
        });
    }

    public void displayRequestedAd() {
        AdPlaceholder.callLater(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    for (MobclixFullScreenAdViewListener l : listeners()) {
                        l.onFailedLoad(MobclixFullScreenAdView.this, ERROR_NO_AD);
                    }
                    return;
                }
                loaded = false;
                for (MobclixFullScreenAdViewListener l : listeners()) {
                    l.onPresentAd(MobclixFullScreenAdView.this);
                }
                AdPlaceholder.showFullScreen(activity, "Mobclix", new Runnable() {
                    @Override
                    public void run() {
                        for (MobclixFullScreenAdViewListener l : listeners()) {
                            l.onDismissAd(MobclixFullScreenAdView.this);
                        }
                    }
                });
            }
        });
    }

    private List<MobclixFullScreenAdViewListener> listeners() {
        return new ArrayList<MobclixFullScreenAdViewListener>(listeners);
    }
}

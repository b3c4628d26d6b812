/*
 * Provides a banner ad view that loads on request and reacts to its callbacks. getAdView builds
 * the view lazily on the UI thread. requestFreshAd then posts a load carrying targeting keywords
 * and waits on adReceivedCond until OnAdLoaded stamps lastAdReceived or OnAdFailed signals.
 * OnAdPresentedOverlay and OnAdClosed pause and resume the app around an expanded ad, with
 * isExpanded pairing the two so that a close without an open does nothing.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.OnAdClosedListener;
import com.mopub.mobileads.MoPubView.OnAdFailedListener;
import com.mopub.mobileads.MoPubView.OnAdLoadedListener;
import com.mopub.mobileads.MoPubView.OnAdPresentedOverlayListener;
import com.mopub.mobileads.MoPubView.OnAdWillLoadListener;
import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.talkingfriends.AdUnitIds;
import com.ixtenix.talkingfriends.BackPressListener;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MoPubAdProvider extends AdProviderBase implements OnAdClosedListener, OnAdFailedListener, OnAdLoadedListener, OnAdPresentedOverlayListener, OnAdWillLoadListener {

    /**
     * lastAdReceived is written by OnAdLoaded under the lock; when it differs from
     * lastAdDelivered, a loaded ad has not been handed out yet.
     */
    private long lastAdDelivered, lastAdReceived;
    /**
     * Comma-separated app ids derived from the saved "gridData" file; stays null if reading
     * throws, and getKeywords then adds no app entries.
     */
    private String installedApps;
    MoPubView adView;
    ReentrantLock adReceivedLock = new ReentrantLock();
    Condition adReceivedCond = adReceivedLock.newCondition();
    private AdManager adManager;
    private boolean isExpanded;

    public MoPubAdProvider(Activity activity, AdManager adManager) {
        this.adManager = adManager;

        try {
            installedApps = FunNetworkUtils.getInstalledApps(activity, FunNetworkUtils.readFile((Context)activity, "gridData"));
        } catch (IOException e) {
        }
    }

    /**
     * Must run off the UI thread: the lock is held while the view is built there, and await
     * returns once the runnable signals.
     */
    private void setupView() {
        final Activity activity = TalkingFriendsApplication.getMainActivity();

        adReceivedLock.lock();
        try {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView = new MoPubView(activity);
                    
                    adView.setOnAdWillLoadListener(MoPubAdProvider.this);
                    adView.setOnAdLoadedListener(MoPubAdProvider.this);
                    adView.setOnAdFailedListener(MoPubAdProvider.this);
                    adView.setOnAdPresentedOverlayListener(MoPubAdProvider.this);
                    adView.setOnAdClosedListener(MoPubAdProvider.this);

                    // With autorefresh off, the view loads when requestFreshAd calls loadAd.
                    adView.setAutorefreshEnabled(false);
                    
                    adView.setAdUnitId(AdUnitIds.moPubAdUnitId);
                    
                    adView.setTesting(AdUnitIds.moPubTesting);

                    
                    FrameLayout wrapper = new FrameLayout(activity);
                    // The FrameLayout wrapper is what getAdView returns through getParent().
                    wrapper.addView(adView);

                    adReceivedLock.lock();
                    try {
                        adReceivedCond.signal();
                    } finally {
                        adReceivedLock.unlock();
                    }
                }
            });

            adReceivedCond.await();
        } catch (InterruptedException e) {
        } finally {
            adReceivedLock.unlock();
        }

    }


    /**
     * Builds comma-joined "key:value" pairs; installed apps "a,b" give a:1 and b:1 next to entries
     * such as o7w:320. HashMap order is unspecified, so the pair order varies, and a duplicate app
     * id collapses into one key.
     */
    private String getKeywords() {
        Map<String, String> keywords = new HashMap<String, String>();

        if (installedApps != null) {
            for (String appId : installedApps.split(",")) {
                keywords.put(appId, "1");
            }
        }

        // nInvocations is inherited from AdProviderBase; a value of 1 marks the first request with
        // o7mopubfirst:1, any other value with 0.
        keywords.put("o7mopubfirst", nInvocations == 1 ? "1" : "0");

        keywords.put("o7seqcount", "" + adManager.getNCycle());
        keywords.put("o7w", "" + adManager.getAdWidthLP());
        keywords.put("o7h", "" + adManager.getAdHeightLP());

        keywords.put("o7v", ReportUrlBuilder.getClientVersion());

        keywords.put("o7lc", Locale.getDefault().getLanguage());
        MainProxy main = TalkingFriendsApplication.getMainActivity();
        keywords.put("o7wifi", "" + FunNetworkUtils.isWifiConnected(main));
        keywords.put("o7appid", "" + main.getPackageName());
        keywords.put("o7uid", "" + CommonUtils.getDeviceId(main));

        StringBuilder smh = new StringBuilder();

        for (Map.Entry<String, String> kwEntry : keywords.entrySet()) {
            smh.append(kwEntry.getKey()).append(":").append(kwEntry.getValue()).append(",");
        }

        // Drops the trailing comma after the last pair; the length check covers an empty builder.
        if (smh.length() > 0)
            smh.setLength(smh.length() - 1);

        return smh.toString();
    }

    @Override
    public boolean requestFreshAd() {
        // A stamp newer than the last delivery returns true with no network call, e.g. received
        // 8000 against delivered 6000.
        if (lastAdDelivered != lastAdReceived) {
            lastAdDelivered = lastAdReceived;
        } else {
            // Keywords are computed on the calling thread before the lock is taken, then captured
            // by the UI runnable.
            final String keywords = getKeywords();

            adReceivedLock.lock();
            try {
                // loadAd is posted to the UI thread while the lock is held, so OnAdLoaded and
                // OnAdFailed cannot signal until await releases it.
                TalkingFriendsApplication.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adView.setKeywords(keywords);
                        adView.loadAd();
                    }
                });
                // A timeout, an interrupt, or an OnAdFailed signal that leaves the stamp unchanged
                // all yield false.
                if (adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)) {
                    if (lastAdDelivered != lastAdReceived) {
                        lastAdDelivered = lastAdReceived;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (InterruptedException e) {
                return false;
            } finally {
                adReceivedLock.unlock();
            }
        }
        return true;
    }

    @Override
    public synchronized View getAdView() {
        if (adView == null) {
            setupView();
        }
        return (View) adView.getParent();
    }

    @Override
    public void OnAdWillLoad(MoPubView view, String url) {
        new StringBuilder().append("OnAdWillLoad, url = ").append(url);
    }

    @Override
    public void OnAdLoaded(MoPubView view) {
        adReceivedLock.lock();
        try {
            // Stamp
            lastAdReceived = System.currentTimeMillis();
            // Signal we're done!
            adReceivedCond.signal();
        } finally {
            adReceivedLock.unlock();
        }
    }

    @Override
    public void OnAdFailed(MoPubView view) {
        adReceivedLock.lock();
        try {
            // Signal we're done!
            adReceivedCond.signal();
        } finally {
            adReceivedLock.unlock();
        }
    }

    @Override
    public void OnAdPresentedOverlay(MoPubView view) {
        MainProxy main = TalkingFriendsApplication.getMainActivity();
        main.beginBusy();
        main.softPauseApp();

        // While the ad is expanded, a back press collapses it and its handler returns true.
        main.setPendingItem(new BackPressListener() {
            @Override
            public boolean onBackPressed(MainProxy proxy) {
                adView.hideExpandedAd();
                return true;
            }
        });

        isExpanded = true;
    }

    @Override
    public void OnAdClosed(MoPubView view) {
        // Only an overlay opened through OnAdPresentedOverlay is undone, keeping beginBusy/endBusy
        // and softPauseApp/softResumeApp paired.
        if (isExpanded) {
            MainProxy main = TalkingFriendsApplication.getMainActivity();

            // Replaces the pending back handler with one that returns false, so the ad stops
            // handling back presses.
            main.setPendingItem(new BackPressListener() {
                @Override
                public boolean onBackPressed(MainProxy proxy) {
                    return false;
                }
            });

            main.endBusy();
            main.softResumeApp();

            isExpanded = false;
        }
    }

    @Override
    public boolean OnAdWillPresentOverlay(MoPubView view) {
        return true;
    }

    @Override
    public void removeAdView() {
        // Only collapses an expanded ad, on the UI thread; the view stays in adView.
        if(adView != null)
            TalkingFriendsApplication.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.hideExpandedAd();
                }
            });
    }
}

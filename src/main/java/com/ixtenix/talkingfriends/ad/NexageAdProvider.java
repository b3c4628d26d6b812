/*
 * Wraps a Nexage ad view as an ad provider whose view is built and driven on the UI thread while
 * the calling thread blocks until the UI thread answers. One ReentrantLock and its adReceivedCond
 * carry each handoff: AdViewBuilder signals once the view exists, and Listener stamps
 * lastAdReceived and signals when an ad arrives or fails. requestFreshAd compares that stamp with
 * lastAdDelivered to decide whether an unseen ad is already waiting or a rollover must be posted
 * and awaited. Expand, close and hide callbacks keep isExpanded and soft-pause or resume the app,
 * and a back press or lost focus ends an expansion.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.Context;
import android.view.View;

import com.ixtenix.talkingfriends.BackPressListener;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.NexageConfig;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.nexage.android.NexageAdView;
import com.nexage.android.NexageBaseAdView;
import com.nexage.android.NexageExpandableListener;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class NexageAdProvider extends AdProviderBase implements BackPressListener {

    private static final String TAG = NexageAdProvider.class.getName();

    /**
     * Assigned by AdViewBuilder on the UI thread; the constructor reads it only after being
     * signalled that it exists.
     */
    NexageAdView adView;

    MainProxy activity;
    Condition adReceivedCond;
    ReentrantLock adReceivedLock;
    private Condition adShownCond;
    /**
     * Set only when an expansion is accepted in onAdExpand; cleared by close, hide, a back press
     * or lost focus.
     */
    boolean isExpanded;

    /**
     * Milliseconds stamp of the latest received ad, written by Listener under the lock; equal to
     * lastAdDelivered means there is no unseen ad.
     */
    long lastAdReceived;
    private long lastAdDelivered;

    public NexageAdProvider(MainProxy activity, AdManager adManager) {
        this.activity = activity;
        adReceivedLock = new ReentrantLock();
        adReceivedCond = adReceivedLock.newCondition();
        adShownCond = adReceivedLock.newCondition();

        // The ad view is created on the UI thread; wait until it exists.
        adReceivedLock.lock();
        try {
            // The lock is held before the runnable is posted, so the builder's signal blocks until
            // await releases the lock and cannot fire before anyone waits.
            activity.runOnUiThread(new AdViewBuilder(this, activity));
            adReceivedCond.await();
        } catch (InterruptedException e) {

        } finally {
            adReceivedLock.unlock();
        }
        adView.setRefreshInterval(0);
        adView.setAnimationType(null);
        // Attached only once the view exists, so only ads received from here on are stamped and
        // signalled.
        adView.setListener(new Listener(this));

        activity.setPendingItem(this);
    }
    
    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public boolean requestFreshAd() {
        // Example: an ad stamped 1500 while lastAdDelivered is 1000 is handed over at once and
        // lastAdDelivered becomes 1500; a second call then finds equal stamps, posts a rollover
        // and waits.
        boolean deliver = true;
        if (lastAdDelivered != lastAdReceived) {
            lastAdDelivered = lastAdReceived; // Deliver the ad already received
        } else { // Request a new ad and wait for it
            adReceivedLock.lock();
            try {
                activity.runOnUiThread(new Rollover(this));
                // await returns true on any signal, including a failed fetch, so the stamp
                // comparison tells a new ad from a failure; false means AD_REFRESH_TIMEOUT elapsed
                // with no signal.
                if (adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)
                        && lastAdDelivered != lastAdReceived) {
                    lastAdDelivered = lastAdReceived;
                } else {
                    deliver = false;
                }
            } catch (InterruptedException e) {
                return false;
            } finally {
                adReceivedLock.unlock();
            }
        }

        return deliver;
    }

    @Override
    public void onAddView(AdManager aManager) {
        adView.setVisibility(View.VISIBLE);
    }

    public void hideRichMediaView(MainProxy aActivity) {
        isExpanded = false;
        activity.softResumeApp();
    }

    @Override
    public boolean onBackPressed(MainProxy activity) {
        if (!isExpanded) {
            return false;
        } else {
            // The overlay is attached before the expansion is closed and the app soft-resumed,
            // mirroring what onAdExpand does when it declines an expansion.
            this.activity.attachOverlay();
            hideRichMediaView(activity);
            // True consumes the back press only while an expansion is shown; otherwise the caller
            // handles it.
            return true;
        }
    }

    @Override
    public boolean mustRunInForeground() {
        return true;
    }

    static class AdViewBuilder implements Runnable {
            final NexageAdProvider provider;
            final MainProxy activity;

            AdViewBuilder(NexageAdProvider provider, MainProxy activity) {
                this.provider = provider;
                this.activity = activity;
            }

            @Override
            public void run() {
                NexageSetup.setup();
                provider.adView = new FocusWatchingAdView(this, (TalkingFriendsApplication.isTestMode() ? "test_"
                        : "")
                        + NexageConfig.publisherId, activity);
                provider.adReceivedLock.lock();
                try {
                    // Wakes the constructor, which has been waiting since it posted this runnable
                    // while holding the same lock.
                    provider.adReceivedCond.signal();
                } finally {
                	provider.adReceivedLock.unlock();
                }
            }
        }

    /**
     * Ad view subclass built by AdViewBuilder on the UI thread so focus changes can be watched.
     */
    static class FocusWatchingAdView extends NexageAdView {
            final AdViewBuilder outer;

            FocusWatchingAdView(AdViewBuilder runnable, String string,
                    Context ctx) {
                super(string, ctx);
                outer = runnable;
            }

            // Losing focus while expanded closes the rich media view.
            @Override
            public void onWindowFocusChanged(boolean isFocused) {
                super.onWindowFocusChanged(isFocused);
                new StringBuilder().append("hasFocus = ").append(isFocused);
                if (!isFocused && outer.provider.isExpanded) {
                    outer.provider.hideRichMediaView(outer.activity);
                }
            }
        }

    /**
     * Posted to the UI thread by requestFreshAd: asks the Nexage view for a new ad. The listener
     * stamps and signals when it arrives.
     */
    static class Rollover implements Runnable {
        final NexageAdProvider provider;

        Rollover(NexageAdProvider provider) {
            this.provider = provider;
        }

        @Override
        public void run() {
            provider.adView.rollover();
        }
    }

    static class Listener implements NexageExpandableListener {
        final NexageAdProvider provider;

        Listener(NexageAdProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onReceiveAd(NexageBaseAdView theAdView) {
            provider.adReceivedLock.lock();
            try {
                // The current time is the stamp requestFreshAd compares against lastAdDelivered;
                // any new value counts as an undelivered ad.
                provider.lastAdReceived = System.currentTimeMillis();
                provider.adReceivedCond.signal();
            } finally {
                provider.adReceivedLock.unlock();
            }
        }

        @Override
        public void onFailedToReceiveAd(NexageBaseAdView theAdView) {
            provider.adReceivedLock.lock();
            try {
            	// Signals without changing the stamp, so a waiting requestFreshAd wakes early and
            	// returns false instead of waiting out the timeout.
            	provider.adReceivedCond.signal();
            } finally {
            	provider.adReceivedLock.unlock();
            }
        }

        @Override
        public void onAdExpand(NexageBaseAdView adView) {
            // When the app is already soft-paused or the activity lacks window focus, the
            // expansion is not tracked: only the overlay is attached and isExpanded stays false,
            // so back presses pass through.
            if (provider.activity.isAppSoftPaused()) {
                provider.activity.attachOverlay();
            } else if (!provider.activity.hasWindowFocus()) {
                provider.activity.attachOverlay();
            } else {
                provider.isExpanded = true;
                provider.activity.softPauseApp();
            }
        }

        @Override
        public void onAdClose(NexageBaseAdView adView) {
        	// Close and hide both end any expansion the same way, resuming what onAdExpand
        	// soft-paused.
        	provider.isExpanded = false;
            provider.activity.softResumeApp();
        }

        @Override
        public void onAdHide(NexageBaseAdView adView) {
        	provider.isExpanded = false;
            provider.activity.softResumeApp();
        }
    }
}

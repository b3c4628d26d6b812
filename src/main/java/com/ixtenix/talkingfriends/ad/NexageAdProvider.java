package com.ixtenix.talkingfriends.ad;

import android.view.View;

import com.nexage.android.NexageAdView;
import com.ixtenix.talkingfriends.BackPressListener;
import com.ixtenix.talkingfriends.MainProxy;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * isExpanded tracks whether the rich media view is open; back press and loss of window focus close
 * it only while this is set.
 */
public class NexageAdProvider extends AdProviderBase implements BackPressListener {

    private static final String TAG = NexageAdProvider.class.getName();

    NexageAdView adView;

    MainProxy activity;
    Condition adReceivedCond;
    ReentrantLock adReceivedLock;
    private Condition adShownCond;
    boolean isExpanded;

    /**
     * Set by the listener to the time of the latest received ad. It differs from lastAdDelivered
     * while a received ad has not been handed out yet.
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
            activity.runOnUiThread(new NexageAdProvider$1(this, activity));
            // await releases the lock so the UI-thread runnable can take it and signal once adView
            // is assigned.
            adReceivedCond.await();
        } catch (InterruptedException e) {

        } finally {
            adReceivedLock.unlock();
        }
        // Configured only after the wait, because adView is assigned on the UI thread.
        adView.setRefreshInterval(0);
        adView.setAnimationType(null);
        adView.setListener(new NexageAdProvider$Listener(this));

        activity.setPendingItem(this);
    }
    
    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public boolean requestFreshAd() {
        boolean deliver = true;
        // An ad that arrived since the last delivery is handed out without a new request.
        if (lastAdDelivered != lastAdReceived) {
            lastAdDelivered = lastAdReceived; // Deliver the ad already received
        } else { // Request a new ad and wait for it
            adReceivedLock.lock();
            try {
                activity.runOnUiThread(new NexageAdProvider$2(this));
                // AD_REFRESH_TIMEOUT is in milliseconds. A failure signal leaves lastAdReceived
                // unchanged, so it yields false.
                if (adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)
                        && lastAdDelivered != lastAdReceived) {
                    lastAdDelivered = lastAdReceived;
                } else {
                    deliver = false;
                }
            } catch (InterruptedException e) {
                // Interruption reports no ad; the finally block still releases the lock.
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
            // Back while expanded restores the overlay and resumes the app; returning true
            // consumes the press.
            this.activity.attachOverlay();
            hideRichMediaView(activity);
            return true;
        }
    }

    @Override
    public boolean mustRunInForeground() {
        return true;
    }
}

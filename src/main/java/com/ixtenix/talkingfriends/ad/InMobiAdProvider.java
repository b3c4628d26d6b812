package com.ixtenix.talkingfriends.ad;

import android.view.View;

import com.inmobi.androidsdk.IMAdView;
import com.ixtenix.talkingfriends.MainProxy;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * InMobi banner. The view is built on the UI thread by InMobiAdSetupRunnable while the constructor
 * waits, so the constructor must run off the UI thread.
 */
public class InMobiAdProvider extends AdProviderBase {
    private final MainProxy activity;
    IMAdView adView;
    ReentrantLock adReceivedLock;
    Condition adReceivedCond;
    long lastAdReceived;
    private long lastAdDelivered;

    public InMobiAdProvider(MainProxy activity, AdManager adManager) {
        this.activity = activity;
        adReceivedLock = new ReentrantLock();
        adReceivedCond = adReceivedLock.newCondition();

        // Held before posting, so the runnable's signal cannot come before await.
        adReceivedLock.lock();
        try {
            activity.runOnUiThread(new InMobiAdSetupRunnable(this, activity, adManager));
            adReceivedCond.await();
        } catch (InterruptedException e) {
            // Ignore
        } finally {
            adReceivedLock.unlock();
        }
    }

    /**
     * Returns the wrapper layout, not the IMAdView itself.
     */
    @Override
    public View getAdView() {
        return (View) adView.getParent();
    }

    @Override
    public boolean requestFreshAd() {
        // An ad received since the last delivery is handed over without a new request.
        if (lastAdDelivered != lastAdReceived) {
            lastAdDelivered = lastAdReceived;
            return true;
        }

        adReceivedLock.lock();
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.loadNewAd();
                }
            });

            // A failure signal or a timeout leaves the stamp unchanged and gives false.
            if (adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)
                    && lastAdDelivered != lastAdReceived) {
                lastAdDelivered = lastAdReceived;
                return true;
            }
        } catch (InterruptedException e) {
            // Ignore
        } finally {
            adReceivedLock.unlock();
        }
        return false;
    }
}

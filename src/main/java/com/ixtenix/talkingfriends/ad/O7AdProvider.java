package com.ixtenix.talkingfriends.ad;

import android.view.View;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.ad.custom.O7AdView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The house banner, fetched from the ad server at adServerUrl by O7AdView. The view is built on
 * the UI thread by O7AdProvider$1 while the constructor waits.
 */
public class O7AdProvider extends AdProviderBase {
    O7AdView adView;
    ReentrantLock adReceivedLock;
    Condition adReceivedCond;
    long lastAdReceived;
    private long lastAdDelivered;

    public O7AdProvider(MainProxy activity, String adServerUrl, boolean provideAdditionalParameters,
            AdManager adManager) {
        adReceivedLock = new ReentrantLock();
        adReceivedCond = adReceivedLock.newCondition();

        adReceivedLock.lock();
        try {
            activity.runOnUiThread(new O7AdProvider$1(this, activity, adServerUrl,
                    provideAdditionalParameters, adManager));
            adReceivedCond.await();
        } catch (InterruptedException e) {
            // Ignore
        } finally {
            adReceivedLock.unlock();
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public boolean requestFreshAd() {
        if (lastAdDelivered != lastAdReceived) {
            lastAdDelivered = lastAdReceived;
            return true;
        }

        adReceivedLock.lock();
        try {
            // nextAd downloads on its own thread and reports to O7AdProvider$O7AdListenerImpl,
            // which signals under this lock, so the signal waits until await has released it.
            adView.nextAd();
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

/*
 * House banner provider that builds its O7AdView on the UI thread while the constructor blocks,
 * then answers refresh requests from a timestamp. The listener stamps lastAdReceived under
 * adReceivedLock on each downloaded ad and signals adReceivedCond. requestFreshAd reports true
 * only when that stamp differs from the last one it delivered.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.ad.custom.O7AdListener;
import com.ixtenix.talkingfriends.ad.custom.O7AdView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The house banner, fetched from the ad server at adServerUrl by O7AdView. The view is built on
 * the UI thread by AdViewBuilder while the constructor waits.
 */
public class O7AdProvider extends AdProviderBase {
    /**
     * Written by AdViewBuilder on the UI thread before the constructor returns.
     */
    O7AdView adView;
    ReentrantLock adReceivedLock;
    Condition adReceivedCond;
    /**
     * Zero until the first ad arrives; written by O7AdListenerImpl under adReceivedLock.
     */
    long lastAdReceived;
    /**
     * Read and written only by requestFreshAd.
     */
    private long lastAdDelivered;

    public O7AdProvider(MainProxy activity, String adServerUrl, boolean provideAdditionalParameters,
            AdManager adManager) {
        adReceivedLock = new ReentrantLock();
        adReceivedCond = adReceivedLock.newCondition();

        // Taken before posting, so the builder's signal cannot come before await.
        adReceivedLock.lock();
        try {
            activity.runOnUiThread(new AdViewBuilder(this, activity, adServerUrl,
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
        // An ad stamped at time T while no request was waiting makes this call return true at
        // once, and T is then recorded as delivered.
        if (lastAdDelivered != lastAdReceived) {
            lastAdDelivered = lastAdReceived;
            return true;
        }

        adReceivedLock.lock();
        try {
            // nextAd downloads on its own thread and reports to O7AdListenerImpl,
            // which signals under this lock, so the signal waits until await has released it.
            adView.nextAd();
            // onFailed signals without stamping, so the inequality check makes a failure return
            // false just as a timeout does.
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

    static class AdViewBuilder implements Runnable
    {

        @Override
        public void run()
        {
            RelativeLayout relativelayout = new RelativeLayout(activity);
            provider.adView = new O7AdView(activity, url, provideAdditionalParameters, new O7AdListenerImpl(provider), adManager.getAdWidthLP());
            // The wrapper layout is the view's parent; getAdView returns the O7AdView itself.
            relativelayout.addView(provider.adView);
            provider.adReceivedLock.lock();
            try
            {
                provider.adReceivedCond.signal();
            } finally
            {
                provider.adReceivedLock.unlock();
            }
        }

        final O7AdProvider provider;

        final Activity activity;

        final String url;
        final boolean provideAdditionalParameters;
        final AdManager adManager;

        AdViewBuilder(O7AdProvider provider, Activity activity, String url, boolean provideAdditionalParameters, AdManager adManager)
        {
            this.provider = provider;
            this.activity = activity;
            this.url = url;
            this.provideAdditionalParameters = provideAdditionalParameters;
            this.adManager = adManager;
        }
    }

    /**
     * A downloaded ad stamps lastAdReceived and wakes requestFreshAd; a failure only wakes it.
     */
    static class O7AdListenerImpl implements O7AdListener {
        final O7AdProvider provider;

        O7AdListenerImpl(O7AdProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onOk(O7AdView view) {
            provider.adReceivedLock.lock();
            try {
                // Used only to tell arrivals apart by inequality with lastAdDelivered.
                provider.lastAdReceived = System.currentTimeMillis();
                provider.adReceivedCond.signal();
            } finally {
                provider.adReceivedLock.unlock();
            }
        }

        @Override
        public void onFailed(O7AdView view, String message, Exception e) {
            provider.adReceivedLock.lock();
            try {
                provider.adReceivedCond.signal();
            } finally {
                provider.adReceivedLock.unlock();
            }
        }
    }
}

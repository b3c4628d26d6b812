/*
 * Listener for the banner view in MMAdProvider. Of its callbacks only MMAdFailed and MMAdReturned
 * act: each takes the provider's lock and signals adReceivedCond to wake a waiting thread. Only
 * MMAdReturned stamps lastAdReceived, so a failure wakes the waiter without a new ad.
 */
package com.ixtenix.talkingfriends.ad;

import com.millennialmedia.android.MMAdView;

public class MyAdListener implements MMAdView.MMAdListener {
    final MMAdProvider provider;

    public MyAdListener(MMAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void MMAdFailed(MMAdView adView) {
        provider.adReceivedLock.lock();
        try {
            // Signal we're done!
            provider.adReceivedCond.signal();
        } finally {
            provider.adReceivedLock.unlock();
        }
    }

    @Override
    public void MMAdReturned(MMAdView adView) {
        // Writing the stamp under the lock means requestFreshAd reads it only after await
        // reacquires the lock.
        provider.adReceivedLock.lock();
        try {
            // Stamp
            provider.lastAdReceived = System.currentTimeMillis();
            // Signal we're done!
            provider.adReceivedCond.signal();
        } finally {
            provider.adReceivedLock.unlock();
        }
    }

    @Override
    public void MMAdOverlayLaunched(MMAdView adView) {

    }

    @Override
    public void MMAdClickedToOverlay(MMAdView adView) {
    }

    @Override
    public void MMAdRequestIsCaching(MMAdView adView) {

    }

    public void MMAdClickedToNewBrowser(MMAdView adView) {

    }

    @Override
    public void MMAdCachingCompleted(MMAdView adView, boolean success) {
    }
}

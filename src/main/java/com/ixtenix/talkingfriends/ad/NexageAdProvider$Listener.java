package com.ixtenix.talkingfriends.ad;

import com.nexage.android.NexageBaseAdView;
import com.nexage.android.NexageExpandableListener;

class NexageAdProvider$Listener implements NexageExpandableListener {
    final NexageAdProvider provider;
    
    NexageAdProvider$Listener(NexageAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReceiveAd(NexageBaseAdView theAdView) {
        provider.adReceivedLock.lock();
        try {
            // requestFreshAd compares this timestamp against lastAdDelivered, and the signal wakes
            // its wait.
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
        	// The signal leaves lastAdReceived unchanged, so a waiting requestFreshAd returns
        	// false at once instead of timing out.
        	provider.adReceivedCond.signal();
        } finally {
        	provider.adReceivedLock.unlock();
        }
    }
    
    @Override
    public void onAdExpand(NexageBaseAdView adView) {
        // When soft-paused or unfocused, only the overlay is attached. isExpanded stays false, so
        // back press and focus loss do not close the view.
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
    	// Close and hide both clear the expanded state and resume the app.
    	provider.isExpanded = false;
        provider.activity.softResumeApp();
    }

    @Override
    public void onAdHide(NexageBaseAdView adView) {
    	provider.isExpanded = false;
        provider.activity.softResumeApp();
    }
}

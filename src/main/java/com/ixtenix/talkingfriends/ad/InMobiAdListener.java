/*
 * Receives the result of a banner request from the ad SDK view and wakes whichever thread waits on
 * the provider's adReceivedCond. Only a completed request stamps provider.lastAdReceived; a failed
 * one signals without touching it, so the timestamp moves only when an ad actually arrived.
 */
package com.ixtenix.talkingfriends.ad;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

class InMobiAdListener implements IMAdListener {
    final InMobiAdProvider provider;

    InMobiAdListener(InMobiAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onDismissAdScreen(IMAdView view) {
    }

    @Override
    public void onLeaveApplication(IMAdView view) {
    }

    @Override
    public void onShowAdScreen(IMAdView view) {
        
    } 
    
    @Override
    public void onAdRequestFailed(IMAdView view, IMAdRequest.ErrorCode errorCode) {
        new StringBuilder().append(getClass().getName()).append(" adRequestFailed, errorCode = ").append(errorCode);
        // The lock must be held around signal(), because a Condition from a ReentrantLock throws
        // IllegalMonitorStateException otherwise.
        provider.adReceivedLock.lock();
        try {
            // Signal we're done!
            provider.adReceivedCond.signal();
        } finally {
            provider.adReceivedLock.unlock();
        }
    }

    @Override
    public void onAdRequestCompleted(IMAdView view) {
        new StringBuilder().append(getClass().getName()).append(" adRequestCompleted");
        // The stamp is written under the lock, so a waiter sees the new value once await
        // reacquires it.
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
}

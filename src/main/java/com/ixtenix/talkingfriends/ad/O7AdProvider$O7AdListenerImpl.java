package com.ixtenix.talkingfriends.ad;

import com.ixtenix.talkingfriends.ad.custom.O7AdListener;
import com.ixtenix.talkingfriends.ad.custom.O7AdView;

/**
 * A downloaded ad stamps lastAdReceived and wakes requestFreshAd; a failure only wakes it.
 */
class O7AdProvider$O7AdListenerImpl implements O7AdListener {
    final O7AdProvider provider;

    O7AdProvider$O7AdListenerImpl(O7AdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onOk(O7AdView view) {
        provider.adReceivedLock.lock();
        try {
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

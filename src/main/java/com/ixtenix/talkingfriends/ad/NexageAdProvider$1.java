package com.ixtenix.talkingfriends.ad;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.NexageConfig;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

class NexageAdProvider$1 implements Runnable {
        final NexageAdProvider provider;
		final MainProxy activity;

        NexageAdProvider$1(NexageAdProvider provider, MainProxy activity) {
            this.provider = provider;
			this.activity = activity;
        }

        @Override
        public void run() {
            NexageSetup.setup();
            // The publisher id gets a "test_" prefix in test mode.
            provider.adView = new NexageAdProvider$1$1(this, (TalkingFriendsApplication.isTestMode() ? "test_"
                    : "")
                    + NexageConfig.publisherId, activity);
            // Signalled under the lock after adView is assigned, so the waiting constructor sees
            // the view when it wakes.
            provider.adReceivedLock.lock();
            try {
                provider.adReceivedCond.signal();
            } finally {
            	provider.adReceivedLock.unlock();
            }
        }
    }

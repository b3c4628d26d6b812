package com.ixtenix.talkingfriends.ad;

/**
 * Posted to the UI thread by requestFreshAd: asks the Nexage view for a new ad. The listener
 * stamps and signals when it arrives.
 */
class NexageAdProvider$2 implements Runnable {
    final NexageAdProvider provider;

    NexageAdProvider$2(NexageAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.adView.rollover();
    }
}

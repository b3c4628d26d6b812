package com.ixtenix.talkingfriends.ad;

/**
 * Reports the load, failure and close of one full-page ad to its Interstitial.
 */
abstract class Interstitial$BaseAd {
    final Interstitial interstitial;

    Interstitial$BaseAd(Interstitial interstitial) {
        this.interstitial = interstitial;
    }

    void adLoaded() {
        interstitial.onAdLoaded(this);
    }

    void adFailed() {
        interstitial.onAdFailed(this);
    }

    void adClosed() {
        interstitial.onAdClosed(this);
    }

    public void hideAd() {
    }
}

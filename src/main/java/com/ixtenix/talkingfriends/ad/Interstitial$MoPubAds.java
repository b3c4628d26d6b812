package com.ixtenix.talkingfriends.ad;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubInterstitial$MoPubInterstitialListener;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.AdUnitIds;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class Interstitial$MoPubAds extends Interstitial$BaseAd implements
        MoPubInterstitial$MoPubInterstitialListener, Interstitial$Ads {
    private MoPubInterstitial interstitial;

    final Interstitial outer;

    private Lock lock = new ReentrantLock();
    private Condition cond = lock.newCondition();

    Interstitial$MoPubAds(Interstitial interstitial) {
        super(interstitial);
        outer = interstitial;
    }

    // A single MoPub interstitial is reused for all requests.
    @Override
    public Interstitial$MoPubAds newInstance() {
        return this;
    }

    /**
     * Synchronized so concurrent fetchAd calls create only one MoPubInterstitial. The listener is
     * attached once, when it is created.
     */
    private synchronized void setup() {
        if (interstitial == null) {
            MainProxy mainProxy = TalkingFriendsApplication.getMainActivity();
            interstitial = new MoPubInterstitial(mainProxy, AdUnitIds.MOPUB_INTERSTITIAL_ID);
            interstitial.setListener(this);
        }
    }

    @Override
    public void fetchAd() {
        setup();
        interstitial.load();
    }

    @Override
    public boolean showAd() {
        boolean handled = false;

        // Returns false until fetchAd has created the interstitial and MoPub reports it ready. No
        // analytics event is logged in that case.
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
            Analytics.logEvent("FullPageAdShown", "adProvider", "mopub");
            handled = true;
        }

        return handled;
    }

    /**
     * MoPub load and failure callbacks are handed straight to the shared BaseAd handling.
     */
    @Override
    public void OnInterstitialLoaded() {
        adLoaded();
    }

    @Override
    public void OnInterstitialFailed() {
        adFailed();
    }
}

package com.ixtenix.talkingfriends.ad;

import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.w3i.offerwall.listeners.OnInterstitialDownloadComplete;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class Interstitial$W3iAds extends Interstitial$BaseAd implements
		Interstitial$Ads, OnInterstitialDownloadComplete {

	/**
	 * Package-visible because the watchdog thread waits on this lock and condition.
	 */
	Lock lock =  new ReentrantLock();
	Condition cond = lock.newCondition();
	
	final Interstitial outer;
	
	Interstitial$W3iAds(Interstitial interstitial) {
		super(interstitial);
		outer = interstitial;
	}
	
	@Override
	public Interstitial$W3iAds newInstance() {
		return new Interstitial$W3iAds(outer);
	}
	
    @Override
    public void fetchAd() {
    	MainProxy mainProxy = TalkingFriendsApplication.getMainActivity();
    	outer.w3iInstance.showNonIncentedInterstitial(
    		mainProxy, this, false);
    	// Started after the request; fails the ad if no result is signalled within 5 seconds.
    	new Interstitial$W3iAds$1(this).start();
    }

    @Override
    public boolean showAd() {
    	MainProxy mainProxy = TalkingFriendsApplication.getMainActivity();
    	// Shows whatever interstitial is pending and always reports handled.
    	outer.w3iInstance.showNonIncentedPendingInterstitial(mainProxy);
        Analytics.logEvent("FullPageAdShown", "adProvider", "w3i");
        return true;
    }
    
    /**
     * Nothing to hide for this provider.
     */
    @Override
    public void hideAd() {
    	
    }
    
	@Override
	public void downloadComplete(boolean result) {
		lock.lock();
		try {
            new StringBuilder().append("downloadComplete, success = ").append(result);
			if (result) {
				adLoaded();
			} else {
				adFailed();
			}
			// Signalled after the result is reported, so the waiting watchdog wakes without
			// failing the ad.
			cond.signal();
		} finally {
			lock.unlock();
		}
	}
}

package com.ixtenix.talkingfriends.ad;

import java.util.concurrent.TimeUnit;

class Interstitial$W3iAds$1 extends Thread {
	final Interstitial$W3iAds outer;
	
	Interstitial$W3iAds$1(final Interstitial$W3iAds ads) {
		super();
		outer = ads;
	}
	
	// Fails the ad if the download does not complete in time.
	@Override
	public void run() {
		outer.lock.lock();
		try {
			// await releases the lock while waiting, and downloadComplete signals under the same
			// lock. Interruption ends the wait without failing the ad.
			if (!outer.cond.await(5, TimeUnit.SECONDS)) {
				outer.adFailed();
			}
		} catch (InterruptedException e) {
		// NOP
		} finally {
			outer.lock.unlock();
		}
	}
}

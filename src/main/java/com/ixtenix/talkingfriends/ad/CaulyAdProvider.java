/*
 * Wraps a Cauly banner view as an ad provider. The constructor builds the view inside a
 * FrameLayout on the UI thread, blocks until that runnable signals, and throws
 * IllegalArgumentException if no view was created. requestFreshAd starts no load itself: it
 * delivers an ad pending since the last delivery or waits up to the refresh timeout for the view's
 * own refresh to report one. Pending ads are tracked by comparing the received and delivered
 * timestamps under the shared lock.
 */
package com.ixtenix.talkingfriends.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.cauly.android.ad.AdInfo;
import com.cauly.android.ad.AdListener;
import com.cauly.android.ad.AdView;
import com.ixtenix.talkingfriends.CaulyConfig;
import com.ixtenix.talkingfriends.MainProxy;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class CaulyAdProvider extends AdProviderBase {
	private static final String TAG = CaulyAdProvider.class.getName();

	protected AdView adView;

	private long lastAdDelivered;
	long lastAdReceived;

	ReentrantLock adReceivedLock;
	Condition adReceivedCond;
	private MainProxy activity;
	private Condition adShownCond;

	public CaulyAdProvider(MainProxy activity, final AdManager manager) {
		this.activity = activity;
		adReceivedLock = new ReentrantLock();
		adReceivedCond = adReceivedLock.newCondition();
		adShownCond = adReceivedLock.newCondition();

		// Held before posting so the runnable's signal cannot arrive before await releases the
		// lock.
		adReceivedLock.lock();
		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					FrameLayout minimalParentVew = new FrameLayout(activity);
					AdInfo adInfo = new AdInfo();
					// Test mode uses a fixed app code in place of the configured one.
					if (CaulyConfig.testMode) {
						adInfo.initData("CAULY", "cpc", "all", "all", "off", "default", "no",
								(int) (AdManager.AD_REFRESH_INTERVAL / 1000), false);
					} else {
						adInfo.initData(CaulyConfig.appCode, "cpc", "all", "all", "off", "default", "no",
								(int) (AdManager.AD_REFRESH_INTERVAL / 1000), false);
					}

			        try {
			        	adView = new AdView(activity);
						adView.setAdListener(new AdOnListener());
	        			// Gives the ad view a parent container.
	        			minimalParentVew.addView(adView);
					}
					catch (IllegalArgumentException ex) {
						// a missing adView is rejected by the constructor
					}

					adReceivedLock.lock();
					try {
						adReceivedCond.signal();
					} finally {
						adReceivedLock.unlock();
					}
				}
			});
			adReceivedCond.await();
			// Only InterruptedException is caught, so this exception leaves the constructor after
			// the finally block unlocks.
			if (adView == null)
				throw new IllegalArgumentException();
		} catch (InterruptedException e) {
			// nothing left to do
		} finally {
			adReceivedLock.unlock();
		}
	}

	@Override
	public View getAdView() {
		return adView;
	}

	@Override
	public boolean requestFreshAd() {
		if (lastAdDelivered != lastAdReceived) {
			// an ad arrived since the last request; deliver it instead of requesting a new one
			lastAdDelivered = lastAdReceived;
			return true;
		} else {
			adReceivedLock.lock();
			try {
				// Re-checks under the lock in case an ad arrived after the first check; when it
				// did, the short-circuit skips the wait.
				if ((lastAdDelivered != lastAdReceived
						|| adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT,
						TimeUnit.MILLISECONDS))
						&& lastAdDelivered != lastAdReceived) {
					lastAdDelivered = lastAdReceived;
					return true;
				}
			} catch (InterruptedException e) {
				// nothing left to do
			} finally {
				adReceivedLock.unlock();
			}
		}

		return false;
	}

	class AdOnListener implements AdListener {
		public void onReceiveAd() {
			adReceivedLock.lock();
			try {
				lastAdReceived = System.currentTimeMillis();
				// Wakes a request waiting in requestFreshAd.
				adReceivedCond.signal();
			} finally {
				adReceivedLock.unlock();
			}
		}

		public void onFailedToReceiveAd(boolean failed) {
			adReceivedLock.lock();
			try {
				// Signals without a new timestamp, so a waiting request returns false at once
				// instead of waiting out the timeout.
				adReceivedCond.signal();
			} finally {
				adReceivedLock.unlock();
			}
		}

		@Override
		public void onShowScreen() {
		}

		@Override
		public void onCloseScreen() {
		}
	}
}

/*
 * Wraps an AdOn banner view as an ad provider, with subclasses supplying the license step. The
 * constructor builds the view on the UI thread and blocks until that runnable signals.
 * requestFreshAd either hands out an ad that arrived since the last delivery, or starts a load and
 * waits up to the refresh timeout for a listener signal. Availability is tracked by timestamps: an
 * ad is pending while lastAdReceived differs from lastAdDelivered. The first load runs
 * setupLicence instead of a refresh.
 */
package com.ixtenix.talkingfriends.ad;

import com.ixtenix.talkingfriends.MainProxy;
import com.vpon.adon.android.AdListener;
import com.vpon.adon.android.AdView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import android.view.View;

public abstract class AdOnAdProvider extends AdProviderBase {
	private static final String TAG = AdOnAdProvider.class.getName();

	protected AdView adView;

	private long lastAdDelivered;
	long lastAdReceived;
	MainProxy activity;

	ReentrantLock adReceivedLock;
	Condition adReceivedCond;
	private Condition adShownCond;
	boolean hasBeenSetup;

	public AdOnAdProvider(MainProxy activity, final AdManager manager) {
		this.activity = activity;
		adReceivedLock = new ReentrantLock();
		adReceivedCond = adReceivedLock.newCondition();
		adShownCond = adReceivedLock.newCondition();

		// The lock is held before posting, and the runnable must take the same lock to signal, so
		// the signal cannot fire before await releases it.
		adReceivedLock.lock();
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int adWidthPX = manager.getAdWidthPX();

					// Picks the largest banner that fits, e.g. 600 px wide gives the 480x72 view.
					if (adWidthPX >= 720) {
						adView = new AdView(activity, 720, 108);
					} else if (adWidthPX >= 480) {
						adView = new AdView(activity, 480, 72);
					} else {
						adView = new AdView(activity, 320, 48);
					}

					adView.setAdListener(new AdOnListener());

					adReceivedLock.lock();
					try {
						adReceivedCond.signal();
					} finally {
						adReceivedLock.unlock();
					}
				}
			});
			adReceivedCond.await();
		} catch (InterruptedException e) {
			// nothing left to do
		} finally {
			adReceivedLock.unlock();
		}
	}

	protected abstract void setupLicence();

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
				// The load is triggered from a separate thread that does not take the lock, and
				// the listener can only signal once await below releases it.
				new Thread() {
					@Override
					public void run() {
						if (hasBeenSetup) {
							adView.refreshAd();
						} else {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setupLicence();
									hasBeenSetup = true;
								}
							});
						}
					}
				}.start();

				// await returns false on timeout; a failure signal returns true but leaves the
				// timestamps equal, so false is returned in that case too.
				if (adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)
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
		@Override
		public void onRecevieAd(AdView view) {
			adReceivedLock.lock();
			try {
				// A new timestamp marks a pending ad for the next requestFreshAd.
				lastAdReceived = System.currentTimeMillis();
				adReceivedCond.signal();
			} finally {
				adReceivedLock.unlock();
			}
		}

		@Override
		public void onFailedRecevieAd(AdView view) {
			adReceivedLock.lock();
			try {
				adReceivedCond.signal();
			} finally {
				adReceivedLock.unlock();
			}
		}
	}
}

/*
 * Keeps one banner ad view and reports whether a new ad has arrived. The constructor builds the
 * view on the UI thread and blocks until it exists. requestFreshAd either reports an ad that
 * arrived since its last call, or asks for one and waits up to AdManager.AD_REFRESH_TIMEOUT. The
 * listener and requestFreshAd share adReceivedLock, adReceivedCond and the lastAdReceived stamp,
 * and an ad counts as new while lastAdReceived differs from lastAdDelivered.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MobclixAdProvider extends AdProviderBase {

	private static final String TAG = MobclixAdProvider.class.getName();

	MobclixMMABannerXLAdView adView;

	ReentrantLock adReceivedLock;

	Condition adReceivedCond;

	/**
	 * Written by the listener under the lock but read without it in requestFreshAd's first check,
	 * hence volatile.
	 */
	volatile long lastAdReceived;

	private long lastAdDelivered;

	private Activity activity;

	public MobclixAdProvider(Activity activity, AdManager adManager) {
		this.activity = activity;
		
		adReceivedLock = new ReentrantLock();
		adReceivedCond = adReceivedLock.newCondition();

		// The lock is taken before posting so the UI thread's signal cannot come before await
		// starts waiting; await releases it so the runnable can lock.
		adReceivedLock.lock();
		try {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adView = new MobclixMMABannerXLAdView(activity);
						adView.setRefreshTime(-1);
						adView.pause();
						adView.addMobclixAdViewListener(new MobclixListener());
						adView.setAllowAutoplay(false);

					adReceivedLock.lock();
					try {
						adReceivedCond.signal();
					} finally {
						adReceivedLock.unlock();
					}
				}
				
			});
			// If interrupted, the constructor returns anyway and adView may still be null.
			adReceivedCond.await();
		} catch (InterruptedException e) {
			// Ignore
		} finally {
			adReceivedLock.unlock();
		}
	}

	@Override
	public boolean requestFreshAd() {
		// An ad that arrived since the last call is reported without fetching, e.g. received 1000
		// and delivered 0 gives true and delivered becomes 1000.
		if (lastAdDelivered != lastAdReceived) {
			lastAdDelivered = lastAdReceived;
			return true;
		}

		adReceivedLock.lock();
		try {
			// The fetch starts while this thread holds the lock, so a fast callback blocks until
			// await releases it and its signal is not lost.
			adView.getAd();

			// A failed load also signals, so a true await alone is not enough and the stamps
			// decide.
			if (adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)) {
				if (lastAdDelivered != lastAdReceived) {
					lastAdDelivered = lastAdReceived;
					return true;
				}
			}
		} catch (InterruptedException e) {
			// Ignore
		} finally {
			adReceivedLock.unlock();
		}

		return false;
	}

	
	@Override
	public View getAdView() {
		return adView;
	}

	
	@SuppressWarnings("unused")
	private void dumpChildren(View v, int depth) {
		boolean isViewGroup = v instanceof ViewGroup;
		
		if (isViewGroup) {
			ViewGroup vg = (ViewGroup)v;
			
			for (int i = 0, count = vg.getChildCount(); i < count; ++i) {
				View child = vg.getChildAt(i);				
				dumpChildren(child, depth + 1);
			}
		}
	}

	/**
	 * A loaded ad stamps lastAdReceived and wakes requestFreshAd; a failure only wakes it.
	 */
	final class MobclixListener implements MobclixAdViewListener {
		@Override
		public void onSuccessfulLoad(MobclixAdView view) {
			adReceivedLock.lock();
			try {
				lastAdReceived = System.currentTimeMillis();
				adReceivedCond.signal();
			} finally {
				adReceivedLock.unlock();
			}
		}

		@Override
		public void onFailedLoad(MobclixAdView view, int errorCode) {
			adReceivedLock.lock();
			try {
				adReceivedCond.signal();
			} finally {
				adReceivedLock.unlock();
			}
		}

		@Override
		public void onAdClick(MobclixAdView view) {
		}

		@Override
		public String keywords() {
			return null;
		}

		@Override
		public String query() {
			return null;
		}
	}
}

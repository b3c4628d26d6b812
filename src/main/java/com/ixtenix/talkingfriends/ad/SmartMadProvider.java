/*
 * Adapts a listener-driven ad view to the provider contract. The constructor only registers the
 * application id. getAdView builds the view lazily on the UI thread, blocking until done, and
 * returns the FrameLayout wrapped around it. onAdEvent stamps lastAdReceived for state 1 and
 * signals adReceivedCond for every event. requestFreshAd waits up to AD_REFRESH_TIMEOUT for that
 * signal and compares lastAdReceived with lastAdDelivered. removeAdView drops the view so the next
 * getAdView builds another, and full-screen changes soft-pause or resume the main activity.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdView;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.SmartMadSettings;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class SmartMadProvider extends AdProviderBase implements AdListener {

	private static final String TAG = SmartMadProvider.class.getName();
	
	AdView adView;
	
	ReentrantLock adReceivedLock = new ReentrantLock();
	
	Condition adReceivedCond = adReceivedLock.newCondition();

	private long lastAdReceived;

	private long lastAdDelivered;
	
	public SmartMadProvider(Activity activity, AdManager adManager) {
		super();
		
		// Registers the id up front, before any view can be built.
		com.madhouse.android.ads.AdManager.setApplicationId(activity, SmartMadSettings.appId);
	}

	private void setupView() {
		final Activity activity = TalkingFriendsApplication.getMainActivity();
		
		adReceivedLock.lock();
		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// The refresh interval is passed in seconds, e.g. an AD_REFRESH_INTERVAL of
					// 60000 ms gives 60.
					adView = new AdView(activity, null, 0, SmartMadSettings.adSpaceId, (int) (AdManager.AD_REFRESH_INTERVAL / 1000), 0, 3, SmartMadSettings.keyword);
					adView.setListener(SmartMadProvider.this);
					// Gives the ad view a parent; getAdView hands out that parent, not the ad
					// view.
					new FrameLayout(activity).addView(adView);
					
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
			// Ignore
		} finally {
			adReceivedLock.unlock();
		}
	}
	
	@Override
	public synchronized View getAdView() {
		if (adView == null) {
			setupView();
		}
		
		return (View)adView.getParent();
	}

	@Override
	public boolean requestFreshAd() {
		// An ad stamped since the last delivery is reported at once without waiting.
		if (lastAdDelivered != lastAdReceived) {
			lastAdDelivered = lastAdReceived;
			return true;
		}

		adReceivedLock.lock();
		try {
			// Nothing here asks for an ad; it only waits for the next onAdEvent, and timeout or
			// interrupt yields false.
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
	public void onAdEvent(AdView adView, int state) {
		long newTime = 0;
		// Only state 1 updates the stamp; other states still wake a waiting requestFreshAd, which
		// then sees unchanged stamps and returns false.
		switch (state) {
			case 1:
				newTime = System.currentTimeMillis();
		}
		
		adReceivedLock.lock();
		try {
			if (newTime != 0) {
				lastAdReceived = System.currentTimeMillis();
			}
			adReceivedCond.signal();
		} finally {
			adReceivedLock.unlock();
		}
	}

	@Override
	public void removeAdView() {
		// The next getAdView call sees null and builds a fresh view and parent.
		adView = null;
	}
	
	@Override
	public void onAdFullScreenStatus(boolean isFullScreem) {
		MainProxy activity = TalkingFriendsApplication.getMainActivity();
		
		// The app is soft-paused while the ad covers the screen and resumed when it leaves.
		if (isFullScreem) {
			activity.softPauseApp();
		} else {
			activity.softResumeApp();
		}
	}

	@Override
	public boolean mustRunInForeground() {
		return true;
	}	
}

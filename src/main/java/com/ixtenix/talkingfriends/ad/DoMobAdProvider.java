/*
 * Wraps a Domob banner view as an ad provider that must run in the foreground. The view is built
 * lazily on the UI thread by the first getAdView call, which blocks until it exists and returns
 * the view's FrameLayout parent rather than the view. requestFreshAd either delivers an ad pending
 * since the last delivery or asks the view for a refresh and waits up to the refresh timeout for a
 * callback. Overlay callbacks soft-pause and soft-resume the main activity while an ad overlay is
 * shown.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import cn.domob.android.ads.DomobAdEventListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.ixtenix.talkingfriends.DomobConfig;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class DoMobAdProvider extends AdProviderBase implements DomobAdEventListener {
	private static final String TAG = DoMobAdProvider.class.getName();

	DomobAdView adView;
	AdManager adManager;

	/**
	 * One lock and condition serve both view setup and the ad callbacks.
	 */
	ReentrantLock adReceivedLock = new ReentrantLock();
	Condition adReceivedCond = adReceivedLock.newCondition();

	private long lastAdDelivered;
	private long lastAdReceived;

	public DoMobAdProvider(Activity activity, AdManager adManager) {
		// The activity argument is not kept; setupView takes the main activity from the
		// application instead.
		this.adManager = adManager;
	}

	private void setupView() {
		final Activity activity = TalkingFriendsApplication.getMainActivity();

		// Held before posting so the runnable's signal cannot arrive before await releases the
		// lock.
		adReceivedLock.lock();
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
                public void run() {
                    adView = new DomobAdView(activity, DomobConfig.publisherId,
                            adManager.getAdWidthLP() >= 728 ? "728x90" : "320x50",
							false);
                    adView.setAdEventListener(DoMobAdProvider.this);

                    FrameLayout minimalParentVew = new FrameLayout(activity);
                    minimalParentVew.addView(adView);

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

	/**
	 * synchronized so concurrent first calls create the view only once.
	 */
	public synchronized View getAdView() {
        if (adView == null)
            setupView();

        // The parent FrameLayout is what gets placed in the layout, not the ad view itself.
        return (View) adView.getParent();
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
				// adView exists only once getAdView has run, so that call must come before any
				// request.
				adView.requestRefreshAd(); // request a new ad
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

	@Override
	public void onDomobAdClicked(DomobAdView view) {

	}

	@Override
	public void onDomobAdFailed(DomobAdView view, DomobAdManager.ErrorCode errorCode) {
		new StringBuilder().append(this.getClass().getName()).append(" onFailedToReceiveFreshAd");
		// Signals without a new timestamp, so a waiting request returns false at once instead of
		// waiting out the timeout.
		adReceivedLock.lock();
		try {
			adReceivedCond.signal();
		} finally {
			adReceivedLock.unlock();
		}
	}

	@Override
	public void onDomobAdOverlayDismissed(DomobAdView view) {
		new StringBuilder().append(this.getClass().getName()).append(" onLandingPageClose");
		// Resumes what was soft-paused when the overlay opened.
		TalkingFriendsApplication.getMainActivity().softResumeApp();
	}

	@Override
	public void onDomobAdOverlayPresented(DomobAdView view) {
		new StringBuilder().append(this.getClass().getName()).append(" onLandingPageOpening");
		// Paused while the ad overlay covers the app.
		TalkingFriendsApplication.getMainActivity().softPauseApp();
	}

	@Override
	public void onDomobAdReturned(DomobAdView view) {
		new StringBuilder().append(this.getClass().getName()).append(
				" onReceivedFreshAd");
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
	public void onDomobLeaveApplication(DomobAdView view) {

	}

	@Override
	public boolean mustRunInForeground() {
		// Overrides the base class default of false.
		return true;
	}
}

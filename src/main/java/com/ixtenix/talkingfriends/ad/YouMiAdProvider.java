/*
 * Keeps one banner ad view and reports whether a new ad has been switched in. The constructor
 * initialises the SDK with the app keys and a refresh interval, then builds the view on the UI
 * thread and blocks until it exists. requestFreshAd reports an ad switched in since its last call,
 * or calls refreshAd and waits up to AD_REFRESH_TIMEOUT for the listener. The listener and
 * requestFreshAd share adReceivedLock, adReceivedCond and lastAdReceived. getDesiredWidth returns
 * the display's shorter side.
 */
package com.ixtenix.talkingfriends.ad;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.YouMiKeys;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import net.youmi.android.AdView;
import net.youmi.android.AdViewListener;

public class YouMiAdProvider extends AdProviderBase {

	private static final String TAG = YouMiAdProvider.class.getName();
	
    protected AdView adView;
	
	private Condition adShownCond;

	private MainProxy activity;
	
	private long lastAdDelivered;
	
	ReentrantLock adReceivedLock;

	Condition adReceivedCond;

	/**
	 * Stamped by the listener under the lock, and compared with lastAdDelivered to tell whether an
	 * ad is new.
	 */
	long lastAdReceived;

	public YouMiAdProvider(MainProxy activity, AdManager adManager) {
		this.activity = activity;
		// The SDK interval is 10 seconds shorter than AD_REFRESH_INTERVAL, e.g. 60000 ms gives 60
		// - 10 = 50.
		net.youmi.android.AdManager.init(activity, YouMiKeys.APP_ID, YouMiKeys.APP_SECRET, (int) AdManager.AD_REFRESH_INTERVAL / 1000 - 10, YouMiKeys.testMode);
		
		adReceivedLock = new ReentrantLock();
		adReceivedCond = adReceivedLock.newCondition();
		adShownCond = adReceivedLock.newCondition();
		
		// Locking before posting keeps the UI thread's signal from coming before await is waiting.
		adReceivedLock.lock();
		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					
					adView = new AdView(activity);
					adView.setAdViewListener(new AdListener());
					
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
	public boolean requestFreshAd() {
		// An ad switched in since the last delivery is reported at once without a new request.
		if (lastAdDelivered != lastAdReceived) {
			lastAdDelivered = lastAdReceived;
			return true;
		}

		adReceivedLock.lock();
		try {
			// The refresh starts while the lock is held, so the callback blocks until await
			// releases it and its signal is not lost.
			adView.refreshAd();

			// A connect failure also signals, so the stamps, not await's result, decide; timeout
			// or interrupt yields false.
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

    @Override
    protected int getDesiredWidth(AdManager adManager) {
    	Display display = activity.getWindowManager().getDefaultDisplay(); 
    	DisplayMetrics metrics = new DisplayMetrics(); 
	    display.getMetrics(metrics);

	    // Returns the shorter display side, e.g. a 1280x720 landscape screen gives 720, and the
	    // same screen in portrait gives 720 as its width.
	    return metrics.widthPixels > metrics.heightPixels ? display.getHeight() : display.getWidth();
    }    

	/**
	 * A switched-in ad stamps lastAdReceived and wakes requestFreshAd; a failure only wakes it.
	 */
	final class AdListener implements AdViewListener {
		@Override
		public void onAdViewSwitchedAd(AdView view) {
			adReceivedLock.lock();
			try {
				lastAdReceived = System.currentTimeMillis();
				adReceivedCond.signal();
			} finally {
				adReceivedLock.unlock();
			}
		}

		@Override
		public void onConnectFailed(AdView view) {
			adReceivedLock.lock();
			try {
				adReceivedCond.signal();
			} finally {
				adReceivedLock.unlock();
			}
		}
	}
}

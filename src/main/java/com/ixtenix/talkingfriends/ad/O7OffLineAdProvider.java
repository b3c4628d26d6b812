package com.ixtenix.talkingfriends.ad;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtenix.talkingfriends.AdBackgroundImages;
import com.ixtenix.talkingfriends.MainProxy;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class O7OffLineAdProvider extends AdProviderBase {

	private static final String TAG = O7OffLineAdProvider.class.getName();

	View adView;
	
	ReentrantLock adReceivedLock;

	/**
	 * Index of the next background; read and advanced only inside runnables run on the UI thread.
	 */
	int currBgnd;

	Condition adReceivedCond;

	private Condition adShownCond;

	private MainProxy activity;

	public O7OffLineAdProvider(MainProxy activity, AdManager adManager) {
		this.activity = activity;
		
		adReceivedLock = new ReentrantLock();
		adReceivedCond = adReceivedLock.newCondition();
		adShownCond = adReceivedLock.newCondition();
		
		// Locking before posting keeps the UI thread's signal from coming before await is waiting.
		adReceivedLock.lock();
		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					FrameLayout v = new FrameLayout(activity);
					adView = v;
					v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							activity.onEngineReady();
						}
						
					});
					v.setBackgroundColor(0xff666666);
					// Size the view by the ad width, scaled by the screen density
					Display display = activity.getWindowManager().getDefaultDisplay(); 
					DisplayMetrics metrics = new DisplayMetrics(); 
				    display.getMetrics(metrics);

					float scale = metrics.density;
					// Picks the widest of three banner sizes that fits, e.g. adWidthLP 500 gives
					// 468x60 dp, which is 702x90 pixels at density 1.5.
					if (adManager.getAdWidthLP() >= 728) {
						v.setLayoutParams(new FrameLayout.LayoutParams((int) (728 * scale), (int) (90 * scale)));
					} else if (adManager.getAdWidthLP() >= 468) {
						v.setLayoutParams(new FrameLayout.LayoutParams((int) (468 * scale), (int) (60 * scale)));
					} else {
						v.setLayoutParams(new FrameLayout.LayoutParams((int) (320 * scale), (int) (50 * scale)));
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
		} catch (InterruptedException e) {
			// Ignore
		} finally {
			adReceivedLock.unlock();
		}
	}

	@Override
	public boolean requestFreshAd() {
		// Returns true once the change is posted, before it is drawn; false only when there are no
		// images.
		if( AdBackgroundImages.backgrounds.length > 0 ) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Wraps around, so with three images the order is 0, 1, 2, 0.
					if( currBgnd >= AdBackgroundImages.backgrounds.length )
						currBgnd = 0;
					
					adView.setBackgroundResource(AdBackgroundImages.backgrounds[currBgnd++]);
				}
			});
			return true;
		} else {
			return false;			
		}
	}

	@Override
	public View getAdView() {
		return adView;
	}
}

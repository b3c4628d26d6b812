package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.ixtenix.talkingfriends.ad.custom.O7AdView;

/**
 * Posted to the UI thread to build the O7AdView.
 */
class O7AdProvider$1 implements Runnable
{

	@Override
	public void run()
	{
		// A throwaway parent so the ad view has a layout container.
		RelativeLayout relativelayout = new RelativeLayout(activity);
		provider.adView = new O7AdView(activity, url, provideAdditionalParameters, new O7AdProvider$O7AdListenerImpl(provider), adManager.getAdWidthLP());
		relativelayout.addView(provider.adView);
		// Wakes the thread blocked on adReceivedCond while it holds the provider's lock.
		provider.adReceivedLock.lock();
		try
		{
			provider.adReceivedCond.signal();
		} finally
		{
			provider.adReceivedLock.unlock();
		}
	}

	final O7AdProvider provider;

	final Activity activity;

	final String url;
	final boolean provideAdditionalParameters;
	final AdManager adManager;

	O7AdProvider$1(O7AdProvider provider, Activity activity1, String s, boolean flag, AdManager admanager)
	{
		this.provider = provider;
		activity = activity1;
		url = s;
		provideAdditionalParameters = flag;
		adManager = admanager;
	}
}

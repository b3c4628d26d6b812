/*
 * Builds the provider's ad view on whichever thread runs it, choosing a size code from the layout
 * width, attaching a request with the configured test mode and an InMobiAdListener, and giving the
 * view a LinearLayout parent. It then signals adReceivedCond so the thread waiting for setup can
 * go on.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.widget.LinearLayout;

import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.ixtenix.talkingfriends.InMobiSettings;

class InMobiAdSetupRunnable implements Runnable {
    final InMobiAdProvider provider;
    final Activity activity;
    final AdManager adManager;

    InMobiAdSetupRunnable(InMobiAdProvider provider, Activity activity, AdManager adManager) {
        this.provider = provider;
        this.activity = activity;
        this.adManager = adManager;
    }

    @Override
    public void run() {
        // The width picks one of three codes: 728 or more gives 11, 468 to 727 gives 12, anything
        // smaller gives 9; a width of 500 yields 12.
        provider.adView = new IMAdView(activity, adManager.getAdWidthLP() >= 728 ? 11 : (adManager.getAdWidthLP() >= 468 ? 12 : 9), InMobiSettings.appId);
        IMAdRequest imAdRequest=new IMAdRequest();
        imAdRequest.setTestMode(InMobiSettings.testMode);
        provider.adView.setIMAdRequest(imAdRequest);
        provider.adView.setIMAdListener(new InMobiAdListener(provider));
        // The wrapper gives the view a parent container that can be placed into a layout as one
        // unit.
        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.addView(provider.adView);

        // Signalling under the lock wakes a thread blocked in await on the same condition.
        provider.adReceivedLock.lock();
        try {
            // Signal we're done!
            provider.adReceivedCond.signal();
        } finally {
            provider.adReceivedLock.unlock();
        }	
    }
}

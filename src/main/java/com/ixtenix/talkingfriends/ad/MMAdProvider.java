/*
 * Supplies a banner ad view and refreshes it on demand, posting view work to the UI thread while
 * the calling thread blocks on adReceivedCond. The constructor builds the view and waits for its
 * runnable to signal. MyAdListener later stamps lastAdReceived and signals when a request returns
 * or fails. requestFreshAd compares that stamp with lastAdDelivered to decide whether a new ad
 * arrived.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.millennialmedia.android.MMAdView;
import com.ixtenix.talkingfriends.MillennialSettings;

import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MMAdProvider extends AdProviderBase {
    private static final String TAG = MMAdProvider.class.getName();
    private Activity activity;
    private long lastAdDelivered;
    MMAdView adView;
    MMAdView.MMAdListener listener;
    ReentrantLock adReceivedLock;
    Condition adReceivedCond;
    private Condition adShownCond;
    long lastAdReceived;

    public MMAdProvider(Activity activity, AdManager adManager) {
        this.activity = activity;
        adReceivedLock = new ReentrantLock();
        adReceivedCond = adReceivedLock.newCondition();
        adShownCond = adReceivedLock.newCondition();

        // The lock is held before posting so the runnable's signal cannot fire until await has
        // released it. Must not run on the UI thread: runOnUiThread would then run the runnable
        // inline, its signal would find no waiter, and await would block.
        adReceivedLock.lock();
        try {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout wrapper = new FrameLayout(activity);

                    if (MillennialSettings.testMode) {
                        adView = new MMAdView(activity, "YOUR_MM_TEST_APID", "MMBannerAdTop", -1, new Hashtable<String, String>());
                    } else {
                        adView = new MMAdView(activity, MillennialSettings.appId, "MMBannerAdTop", -1, new Hashtable<String, String>());
                    }

                    /**
                     *  We set ID
                     */
                    adView.setId(0x711e41a1);
                    wrapper.addView(adView);
                    listener = new MyAdListener(MMAdProvider.this);

                    adView.setListener(listener);

                    adReceivedLock.lock();
                    try {
                        adReceivedCond.signal();
                    } finally {
                        adReceivedLock.unlock();
                    }
                }
            });

            // await releases the lock while waiting, which lets the UI runnable acquire it and
            // signal.
            adReceivedCond.await();
        } catch (InterruptedException e) {
        } finally {
            adReceivedLock.unlock();
        }
    }

    @Override
    public View getAdView() {
        // The parent is the FrameLayout wrapper built in the constructor, so callers place the
        // wrapper rather than the bare view.
        return (View) adView.getParent();
    }

    @Override
    public boolean requestFreshAd() {
        // An ad stamped since the last delivery is handed out without a new request:
        // lastAdReceived 5000 against lastAdDelivered 3000 returns true at once and sets both to
        // 5000.
        if (lastAdDelivered != lastAdReceived) {
            lastAdDelivered = lastAdReceived;

        } else {
            adReceivedLock.lock();
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable also takes the lock, so callForAd starts only after the
                        // waiting thread has entered await.
                        adReceivedLock.lock();
                        try {
                            adView.callForAd();
                        } finally {
                            adReceivedLock.unlock();
                        }
                    }
                });

                // Waits up to AD_REFRESH_TIMEOUT ms; a timeout, an interrupt, or a failure signal
                // that leaves the stamp unchanged all return false.
                if (adReceivedCond.await(AdManager.AD_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)) {
                    if (lastAdDelivered != lastAdReceived) {
                        lastAdDelivered = lastAdReceived;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (InterruptedException e) {
                return false;
            } finally {
                adReceivedLock.unlock();
            }
        }
        return true;
    }
}

package com.ixtenix.talkingfriends.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.ixtenix.talkingfriends.MainProxy;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * AdMob banner slot ("adMob" in the provider priority). This build carries no AdMob SDK, so the
 * slot is an empty container that never has an ad, and the rotation moves on to the next provider.
 */
public class AmAdProvider extends AdProviderBase {
    private FrameLayout adView;

    public AmAdProvider(final MainProxy activity, AdManager adManager) {
        final ReentrantLock lock = new ReentrantLock();
        final Condition built = lock.newCondition();
        // Held before posting, so the UI runnable's signal cannot come before await.
        lock.lock();
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout wrapper = new FrameLayout(activity);
                    adView = new FrameLayout(activity);
                    wrapper.addView(adView);
                    lock.lock();
                    try {
                        built.signal();
                    } finally {
                        lock.unlock();
                    }
                }
            });
            if (adView == null) {
                built.await();
            }
        } catch (InterruptedException e) {
            // Ignore
        } finally {
            lock.unlock();
        }
    }

    @Override
    public View getAdView() {
        return (View) adView.getParent();
    }

    @Override
    public boolean requestFreshAd() {
        return false;
    }
}

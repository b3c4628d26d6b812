/*
 * Increments fadeCount and, on the step to one while tapCount is non-zero, makes adLayout visible
 * and calls adManager.showAds; HideAdsTask decrements the same counter.
 */
package com.ixtenix.talkingfriends;

import android.view.View;

import com.ixtenix.showmeyourtonguefree.R;

final class ShowAdsTask implements Runnable {
    final MainProxy proxy;

    ShowAdsTask(MainProxy mainProxy) {
        this.proxy = mainProxy;
    }

    @Override
    public final void run() {
        if (this.proxy.adManager != null) {
            this.proxy.fadeCount++;
            // Only the first of nested show requests acts. With a zero tapCount the display is
            // skipped but the count still rises, so a later matching hide still balances it.
            if (this.proxy.tapCount != 0 && this.proxy.fadeCount == 1) {
                View adLayout = this.proxy.findViewById(R.id.adLayout);
                if (adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                }
                this.proxy.adManager.showAds();
            }
        }
    }
}

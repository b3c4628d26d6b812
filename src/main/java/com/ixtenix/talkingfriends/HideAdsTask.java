/*
 * Decrements the proxy's fadeCount. When the count reaches zero while tapCount is non-zero, it
 * applies the stored visibility to adLayout and calls adManager.hideAds. ShowAdsTask increments
 * the same counter.
 */
package com.ixtenix.talkingfriends;

import android.view.View;

import com.ixtenix.showmeyourtonguefree.R;

final class HideAdsTask implements Runnable {
    final MainProxy proxy;
    final int visibility;

    HideAdsTask(MainProxy mainProxy, int i) {
        this.proxy = mainProxy;
        this.visibility = i;
    }

    @Override
    public final void run() {
        // Without an adManager the counter is not touched, so requests made before an adManager
        // exists are not counted.
        if (this.proxy.adManager != null) {
            this.proxy.fadeCount--;
            // Example: two shows raise fadeCount to 2; the first hide leaves 1 and does nothing,
            // and the second reaches 0 and hides. A zero tapCount skips the hide but still
            // decrements.
            if (this.proxy.tapCount != 0 && this.proxy.fadeCount == 0) {
                View adLayout = this.proxy.findViewById(R.id.adLayout);
                if (adLayout != null) {
                    // A failure when setting visibility is printed, and hideAds still runs.
                    try {
                        adLayout.setVisibility(this.visibility);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.proxy.adManager.hideAds();
            }
        }
    }
}

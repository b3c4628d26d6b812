package com.ixtenix.talkingfriends.ad;

import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.AdVisibilityController;

/**
 * View helper that also drives an AdVisibilityController. It is created per fetch by
 * Interstitial$O7Ads.
 */
class Interstitial$O7Ads$1 extends InterstitialViewHelper {
    private AdVisibilityController viewHandler;

    final Interstitial$O7Ads outer;

    Interstitial$O7Ads$1(Interstitial$O7Ads outerAds, Interstitial$O7Ads ads) {
        super(ads);

        outer = outerAds;
        viewHandler = new AdVisibilityController(this);
    }

    @Override
    protected boolean showViewInternal() {
        boolean handled = false;

        if (super.showViewInternal()) {
            // The controller is shown or hidden only when the base helper accepted the change. A
            // false result leaves it untouched.
            viewHandler.show(false, true);
            handled = true;
        }

        return handled;
    }

    @Override
    protected boolean hideViewInternal() {
        boolean handled = false;

        if (super.hideViewInternal()) {
            viewHandler.hide(false, true);
            outer.adClosed();
            handled = true;
        }

        return handled;
    }

    @Override
    public void logEvent(String event, Object... params) {
        // Events go straight to the app-wide Analytics.
        Analytics.logEvent(event, params);
    }
}

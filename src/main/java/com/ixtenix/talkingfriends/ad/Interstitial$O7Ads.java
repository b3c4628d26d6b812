package com.ixtenix.talkingfriends.ad;

import com.ixtenix.funnetworks.news.NewsController;
import com.ixtenix.funnetworks.news.NewsScreenManager;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

class Interstitial$O7Ads extends Interstitial$BaseAd implements
        Interstitial$Ads {
    private InterstitialViewHelper view;

    final Interstitial outer;

    Interstitial$O7Ads(Interstitial interstitial) {
        super(interstitial);
        outer = interstitial;
    }

    @Override
    public Interstitial$O7Ads newInstance() {
        return new Interstitial$O7Ads(outer);
    }

    @Override
    public void fetchAd() {
        // Each fetch builds a new helper bound to this ad, replacing the previous view.
        view = new Interstitial$O7Ads$1(this, this);
        view.loadAd();
    }

    @Override
    public boolean showAd() {
        boolean handled = true;

        MainProxy mainProxy = TalkingFriendsApplication.getMainActivity();

        NewsScreenManager billingHelper = mainProxy.getBillingHelper();
        NewsController userSession = mainProxy.getUserSession();
        // News take precedence over the interstitial
        if (billingHelper != null && billingHelper.shouldShow()
            || userSession != null && userSession.canShowNewsOverride(false, true)) {
            if (billingHelper != null) {
                billingHelper.showNews();
            } else {
                mainProxy.showDialogById(-2);
            }
        } else if (!view.showView()) {
            handled = false;
        } else {
            Analytics.logEvent("FullPageAdShown", "adProvider", "o7interstitial");
        }

        return handled;
    }
}

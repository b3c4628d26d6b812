package com.ixtenix.talkingfriends.ad;

import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

class Interstitial$MobclixAds extends Interstitial$BaseAd implements Interstitial$Ads {
    private MobclixFullScreenAdView fsAdView;

    final Interstitial outer;

    Interstitial$MobclixAds(Interstitial interstitial) {
        super(interstitial);
        outer = interstitial;
    }

    @Override
    public Interstitial$MobclixAds newInstance() {
        return new Interstitial$MobclixAds(outer);
    }

    @Override
    public void fetchAd() {
        MainProxy mainProxy = TalkingFriendsApplication.getMainActivity();
        // Each fetch builds a new view and listener, replacing any earlier view.
        fsAdView = new MobclixFullScreenAdView(mainProxy);
        fsAdView.addMobclixAdViewListener(new Interstitial$MobclixAds$1(this));
        fsAdView.requestAd();
    }

    @Override
    public boolean showAd() {
        // Precondition: fetchAd has run, so fsAdView is set. Always reports handled and logs the
        // event before displaying.
        Analytics.logEvent("FullPageAdShown", "adProvider", "mobclix");
        fsAdView.displayRequestedAd();
        return true;
    }
}

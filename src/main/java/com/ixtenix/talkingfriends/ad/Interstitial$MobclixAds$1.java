package com.ixtenix.talkingfriends.ad;

import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;

class Interstitial$MobclixAds$1 implements MobclixFullScreenAdViewListener {
    final Interstitial$MobclixAds outer;

    Interstitial$MobclixAds$1(Interstitial$MobclixAds ads) {
        outer = ads;
    }

	@Override
	public void onFinishLoad(MobclixFullScreenAdView view) {
        // Only a finished load matters: it asks the owning Interstitial to play via playMaybe.
        outer.outer.playMaybe();
	}

	@Override
	public void onFailedLoad(MobclixFullScreenAdView view, int error) {}

	@Override
	public void onPresentAd(MobclixFullScreenAdView view) {}

	@Override
	public void onDismissAd(MobclixFullScreenAdView view) {}

	/**
	 * No keywords or query are supplied with the request.
	 */
	@Override
	public String keywords() {
		return null;
	}

	@Override
	public String query() {
		return null;
	}
}

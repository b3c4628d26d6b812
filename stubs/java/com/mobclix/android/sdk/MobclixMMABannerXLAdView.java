package com.mobclix.android.sdk;

import android.app.Activity;

/** Stand-in for the Mobclix SDK 320x50 banner (ad service, not served by any registry). */
public class MobclixMMABannerXLAdView extends MobclixAdView {
    public MobclixMMABannerXLAdView(Activity activity) {
        super(activity);
    }
}

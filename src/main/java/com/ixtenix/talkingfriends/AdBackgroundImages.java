package com.ixtenix.talkingfriends;

import com.ixtenix.showmeyourtonguefree.R;

/**
 * Drawables cycled as backgrounds of the offline banner.
 */
public final class AdBackgroundImages {
    public static int[] backgrounds = new int[] {R.drawable.offline_ad_banner_1, R.drawable.offline_ad_banner_2};

    private AdBackgroundImages() {
    }
}

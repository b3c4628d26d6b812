package com.ixtenix.talkingfriends;

/**
 * Drawables cycled as backgrounds of the offline banner; empty means a plain fill.
 */
public final class AdBackgroundImages {
    public static int[] backgrounds = new int[0];

    private AdBackgroundImages() {
    }
}

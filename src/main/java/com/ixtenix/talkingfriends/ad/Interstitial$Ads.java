package com.ixtenix.talkingfriends.ad;

/**
 * One full-page ad provider of Interstitial. newInstance gives the object for the next fetch.
 */
interface Interstitial$Ads {
    Interstitial$Ads newInstance();

    void fetchAd();

    /**
     * @return true when the ad was shown or otherwise handled
     */
    boolean showAd();

    void hideAd();
}

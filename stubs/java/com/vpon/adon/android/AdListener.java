package com.vpon.adon.android;

/** Stand-in for the Vpon AdOn SDK banner listener; the misspellings are the SDK's own. */
public interface AdListener {
    void onRecevieAd(AdView adView);

    void onFailedRecevieAd(AdView adView);
}

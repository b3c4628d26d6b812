package com.cauly.android.ad;

/** Stand-in for the Cauly SDK banner listener (ad service, not served by any registry). */
public interface AdListener {
    void onReceiveAd();

    void onFailedToReceiveAd(boolean noFill);

    void onShowScreen();

    void onCloseScreen();
}

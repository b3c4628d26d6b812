package com.inmobi.androidsdk;

/** Stand-in for the InMobi SDK banner listener (ad service, not served by any registry). */
public interface IMAdListener {
    void onAdRequestCompleted(IMAdView view);

    void onAdRequestFailed(IMAdView view, IMAdRequest.ErrorCode errorCode);

    void onShowAdScreen(IMAdView view);

    void onDismissAdScreen(IMAdView view);

    void onLeaveApplication(IMAdView view);
}

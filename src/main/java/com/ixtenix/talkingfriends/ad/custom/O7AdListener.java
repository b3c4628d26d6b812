package com.ixtenix.talkingfriends.ad.custom;

/**
 * Result of O7AdView.nextAd, reported on the download thread.
 */
public interface O7AdListener {
    void onOk(O7AdView view);

    /**
     * message and e may be null.
     */
    void onFailed(O7AdView view, String message, Exception e);
}

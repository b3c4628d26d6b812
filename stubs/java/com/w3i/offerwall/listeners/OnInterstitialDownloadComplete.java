package com.w3i.offerwall.listeners;

/** Stand-in for the W3i SDK interstitial download callback (ad service, not served by any registry). */
public interface OnInterstitialDownloadComplete {
    void downloadComplete(boolean success);
}

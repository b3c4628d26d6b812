/*
 * Data record for the interstitial entry: page URL, app id and show-once timestamp.
 */
package com.ixtenix.talkingfriends.ad;

public class InterstitialAd {
	public String fullScreenNewsHtmlUrl;
	public String appId;
	public long timestamp;
}

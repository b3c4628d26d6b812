/*
 * Pushes NexageConfig's network id, mediation URL and test flag into the static ad manager and
 * stops interstitials showing themselves.
 */
package com.ixtenix.talkingfriends.ad;

import com.nexage.android.NexageAdManager;
import com.nexage.android.NexageInterstitial;
import com.ixtenix.talkingfriends.NexageConfig;

public class NexageSetup {

	public static void setup() {
		NexageAdManager.setDCN(NexageConfig.dcn);
		NexageAdManager.setMediationURL(NexageConfig.mediationUrl);
		NexageAdManager.setTestMode(NexageConfig.testMode);
		NexageInterstitial.setAutoDisplay(false);
	}	
}

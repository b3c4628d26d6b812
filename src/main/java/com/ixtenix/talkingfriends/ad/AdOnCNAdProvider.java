/*
 * AdOn provider for the CN platform: its license step registers the CN license key and
 * auto-refresh flag on the ad view, run once on the UI thread.
 */
package com.ixtenix.talkingfriends.ad;

import com.ixtenix.talkingfriends.CnAdLicense;
import com.ixtenix.talkingfriends.MainProxy;
import com.vpon.adon.android.AdOnPlatform;

public class AdOnCNAdProvider extends AdOnAdProvider {
	private static final String TAG = AdOnCNAdProvider.class.getName();

	public AdOnCNAdProvider(MainProxy activity, AdManager manager) {
		super(activity, manager);
	}

	@Override
	protected void setupLicence() {
		adView.setLicenseKey(CnAdLicense.licenseKey, AdOnPlatform.CN, CnAdLicense.autoRefresh);
	}
}

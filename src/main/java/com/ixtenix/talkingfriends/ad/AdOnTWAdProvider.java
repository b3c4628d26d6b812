/*
 * AdOn provider for the TW platform: its license step registers the TW license key and
 * auto-refresh flag on the ad view, run once on the UI thread.
 */
package com.ixtenix.talkingfriends.ad;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TwAdLicense;
import com.vpon.adon.android.AdOnPlatform;

public class AdOnTWAdProvider extends AdOnAdProvider {
	private static final String TAG = AdOnTWAdProvider.class.getName();

	public AdOnTWAdProvider(MainProxy activity, AdManager manager) {
		super(activity, manager);
	}
	
	@Override
	protected void setupLicence() {
		adView.setLicenseKey(TwAdLicense.licenseKey, AdOnPlatform.TW, TwAdLicense.autoRefresh);
	}
	
}

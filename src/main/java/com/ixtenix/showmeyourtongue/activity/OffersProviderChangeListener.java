/*
 * Sets the Preferences activity's offersChanged flag whenever the offers provider list changes, so
 * that onPause reinitialises Offers; returning true accepts the new value.
 */
package com.ixtenix.showmeyourtongue.activity;

import android.preference.Preference;

final class OffersProviderChangeListener implements Preference.OnPreferenceChangeListener {
	final Preferences preferences;

	OffersProviderChangeListener(Preferences preferences) {
		this.preferences = preferences;
	}

	public final boolean onPreferenceChange(Preference preference, Object value) {
		new StringBuilder().append("OFFERS PROVIDER: ").append(value);
		this.preferences.offersChanged = true;
		return true;
	}
}

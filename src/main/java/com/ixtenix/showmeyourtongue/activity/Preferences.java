/*
 * Settings screen built from the preferences XML resource, which adjusts some entries when it is
 * created and acts on others when they are clicked. onCreate mirrors the dev backend marker file
 * into its checkbox and fills the offer provider list from Offers.PROVIDER_NAMES. onResume and
 * onPause register and unregister the shared-preferences listener as a pair, and onPause
 * reinitialises Offers after the provider listener has flagged a change. Clicks clear stored
 * account keys, toggle GCM registration, create or delete the dev marker file, or set superstar
 * mode.
 */
package com.ixtenix.showmeyourtongue.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.offers.Offers;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = Preferences.class.getName();

	/**
	 * Set true by OffersProviderChangeListener; onPause clears it and calls Offers.init once,
	 * however many changes were made.
	 */
	boolean offersChanged;

	public Preferences() {
        offersChanged = false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        
        // Any one of these holds removes the notifications checkbox: push is unsupported, the SDK
        // is below 8, or "prefs" lacks "pnp".
        if (!TalkingFriendsApplication.getPushSupport().isSupported() || Build.VERSION.SDK_INT < 8 || !getSharedPreferences("prefs", MODE_PRIVATE).contains("pnp")) {
            CheckBoxPreference notifications = (CheckBoxPreference)findPreference("notifications");
            ((PreferenceCategory)findPreference("notifications_category")).removePreference(notifications);
        }

        CheckBoxPreference dev = (CheckBoxPreference)findPreference("devBackend");
        if (dev != null) {
            dev.setChecked(ReportUrlBuilder.devDir.exists());
        }

        ListPreference offerProviders = (ListPreference)findPreference("offerProvidersManualList");
        if (offerProviders != null) {
            // Entries and entry values are the same array, so the stored value is the provider
            // name itself.
            offerProviders.setEntries(Offers.PROVIDER_NAMES);
            offerProviders.setEntryValues(Offers.PROVIDER_NAMES);
            offerProviders.setOnPreferenceChangeListener(new OffersProviderChangeListener(this));
        }
    }


    protected void onResume() {
        super.onResume();
        // This registration pairs with the unregister in onPause, so list summaries update only
        // while the screen is in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        TalkingFriendsApplication.onActivityResumed();
    }

    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        TalkingFriendsApplication.onActivityPaused();
        if (offersChanged) {
            offersChanged = false;
            com.ixtenix.talkingfriends.offers.Offers.init(getApplicationContext());
        }
    }

    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();

        // Clearing runs on its own thread; the account keys are removed and the toast is shown
        // without waiting for that thread.
        if (key.equals("clearData")) {
            new ClearDataThread(this).start();
            SharedPreferences.Editor edit = getSharedPreferences("prefs", MODE_PRIVATE).edit();
            edit.remove("youtubeUsername");
            edit.remove("youtubePassword");
            edit.remove("renrenAccessToken");
            edit.remove("renrenExpires");
            edit.commit();
            Toast.makeText(this, getResources().getString(R.string.clear_toast), Toast.LENGTH_SHORT).show();

        } else if (key.equals("notifications")) {
            // A click has already toggled the checkbox by this point, so isChecked gives the new
            // state.
            if (((CheckBoxPreference) preference).isChecked()) {
                GCMRegistrar.register(getApplicationContext(), TalkingFriendsApplication.gcmSenderId);
                Analytics.logEvent("PushNotifications", "subscribed", "yes");
            } else {
                GCMRegistrar.unregister(getApplicationContext());
                Analytics.logEvent("PushNotifications", "subscribed", "no");
            }

        } else if (key.equals("devBackend")) {
            // Any failure of createNewFile is ignored; the checkbox is then reset to match whether
            // the file actually exists.
            if (((CheckBoxPreference) preference).isChecked()) {
                try {
                    ReportUrlBuilder.devDir.createNewFile();
                } catch (Exception e) {
                }
                ((CheckBoxPreference) preference).setChecked(ReportUrlBuilder.devDir.exists());
            } else {
                ReportUrlBuilder.devDir.delete();
            }
        } else if (key.equals("superstarMode")) {
            TalkingFriendsApplication.setSuperstarMode(((CheckBoxPreference) preference).isChecked());
        }

        return true;
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only list preferences get the chosen entry's label as their summary; for a key not on
		// this screen findPreference gives null, which fails the instanceof test.
		Preference pref = this.findPreference(key);

		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
	}
}

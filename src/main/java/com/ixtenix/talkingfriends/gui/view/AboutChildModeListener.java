/*
 * Stores the About screen's child mode switch state under the childMode key each time the switch
 * changes, writing it synchronously with commit.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class AboutChildModeListener implements CompoundButton.OnCheckedChangeListener {

	final AboutView owner;
	final SharedPreferences preferences;
	
	AboutChildModeListener(AboutView aboutView, SharedPreferences  prefs) {
		owner = aboutView;
		preferences = prefs;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Save new Child Mode state to shared preferences.
		SharedPreferences.Editor edit = preferences.edit();
		// ChildModeCheckListener writes this same key, so both switches share one stored flag when
		// they are given the same preferences file.
		edit.putBoolean("childMode", isChecked);
		edit.commit();
	}
}

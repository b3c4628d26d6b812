/*
 * Persists the child mode popup switch under childMode and, when the switch is turned off, hides
 * the proxy's HUD view.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class ChildModeCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ChildModeOnView owner;
	final SharedPreferences preferences;
	
	ChildModeCheckListener(ChildModeOnView childModeOnView, SharedPreferences prefs) {
		owner = childModeOnView;
		preferences = prefs;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Save new Child Mode state to shared preferences.
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("childMode", isChecked);
		edit.commit();

		// Turning the switch on leaves the popup open; only the off state dismisses it.
		if (!isChecked) {

			// Hide HudView.
			owner.proxy.getHudView().hideView();
		}
	}
}

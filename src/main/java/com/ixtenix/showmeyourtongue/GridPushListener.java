/*
 * Runs when the grid reports ready. If the "prefs" file stores subscribedPush as the string
 * "true", it registers with GCM, sets notifications to true in the activity's own prefs file and
 * sets askedNotifications in "prefs". In every case it then asks the user session to show HTML
 * news and loads the gallery's video lists.
 */
package com.ixtenix.showmeyourtongue;

import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.GalleryListManager;

final class GridPushListener implements com.ixtenix.funnetworks.grid.OnGridReadyListener {
	final Main main;

	GridPushListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onGridReady() {
		SharedPreferences prefs = main.getSharedPreferences("prefs", 0);
		if (prefs.getString("subscribedPush", "false").equals("true")) {
			GCMRegistrar.register(main.getApplicationContext(), TalkingFriendsApplication.gcmSenderId);
			SharedPreferences.Editor settingsEditor = main.getSharedPreferences(main.getPrefsName(), 0).edit();
			settingsEditor.putBoolean("notifications", true);
			settingsEditor.commit();
			SharedPreferences.Editor preferencesEditor = prefs.edit();
			preferencesEditor.putBoolean("askedNotifications", true);
			preferencesEditor.commit();
		}
		this.main.userSession.showHtmlNews();
		GalleryListManager.getInstance().loadVideoLists(this.main);
	}
}

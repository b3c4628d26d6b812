/*
 * On release of the About Facebook button, logs the click and opens the URL stored under
 * aboutFBUrl in an external activity. This happens only when createDialog(-9) on the proxy returns
 * null.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.talkingfriends.Analytics;

final class FacebookClickListener extends ColorFilterPressHandler {
	
	final AboutView owner;
	final SharedPreferences preferences;

	FacebookClickListener(AboutView aboutScreen, SharedPreferences prefs) {
		owner = aboutScreen;
		preferences = prefs;
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);

		if (owner.proxy.createDialog(-9) == null) {
			Analytics.logEvent("AboutScreen", "clicked", "facebookIcon");

			Intent i = new Intent(Intent.ACTION_VIEW, Uri
					.parse(String.format(preferences.getString("aboutFBUrl", ""), owner.pageTitle)));
			owner.proxy.startActivity(i);
		}
	}
}

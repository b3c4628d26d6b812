/*
 * Handles the rate prompt's yes button: logs acceptance, writes the count, opens
 * RateDialog.rateUrl with a view intent from the activity, then calls onShow on the callback if
 * present.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixtenix.funnetworks.ui.ViewCallback;
import com.ixtenix.talkingfriends.Analytics;

/*
 * Listener for the yes button of the rate dialog.
 */
final class RateYesListener implements DialogInterface.OnClickListener {

	final SharedPreferences prefs;
	final int count;
	final Activity activity;
	final ViewCallback listener;

	RateYesListener(SharedPreferences prefs, int count, Activity activity, ViewCallback listener) {
		this.prefs = prefs;
		this.count = count;
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Analytics.logEvent("RateAppOnAppStore", "userWillRate", "yes");
		SharedPreferences.Editor editor = prefs.edit();
		// RateDialog passes its limit here, so the stored count equals the limit and count < limit
		// fails on every later check; no timestamp is written.
		editor.putInt("rateDialogDisplayedCount", count);
		editor.commit();
		// rateUrl is set by RateDialog.create before the dialog, and so this button, exists.
		Uri uri = Uri.parse(RateDialog.rateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
		activity.startActivity(intent);
		if (listener != null)
			listener.onShow();
	}
}

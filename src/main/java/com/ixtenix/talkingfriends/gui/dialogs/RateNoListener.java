/*
 * Handles the rate prompt's no button: logs the refusal, stores count plus one and the current
 * time so RateDialog waits the minimum gap and counts toward its cap, then calls onHide on the
 * callback if present.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.ui.ViewCallback;
import com.ixtenix.talkingfriends.Analytics;

/*
 * Listener for the no button of the rate dialog.
 */
final class RateNoListener implements DialogInterface.OnClickListener {

	final SharedPreferences prefs;
	final int count;
	final ViewCallback listener;

	RateNoListener(SharedPreferences prefs, int count, ViewCallback listener) {
		this.prefs = prefs;
		this.count = count;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Analytics.logEvent("RateAppOnAppStore", "userWillRate", "no");
		SharedPreferences.Editor editor = prefs.edit();
		// Example: a count of 0 stores 1; after three refusals RateDialog's normal limit of 3
		// stops the prompt.
		editor.putInt("rateDialogDisplayedCount", count + 1);
		editor.putLong("rateDialogLastDisplayedTimestamp", System.currentTimeMillis());
		editor.commit();
		if (listener != null)
			listener.onHide();
	}
}

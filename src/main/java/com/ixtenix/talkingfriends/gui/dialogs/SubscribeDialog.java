/*
 * Offers a newsletter subscription in a yes/no dialog and acts on the answer. createDialog builds
 * the dialog only when the "prefs" store holds a subscriptionEmail entry, and gives each button a
 * listener that calls subscribe with the creation time and email. subscribe logs the answer, on
 * yes opens an email composer addressed to that stored address, and may bump an ask counter in the
 * "newsletter" store.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.ui.ViewCallback;
import com.ixtenix.funnetworks.util.IntentLauncher;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

/**
 * Newsletter Subscribe dialog.
 *
 */
public class SubscribeDialog {

	private static final String TAG = SubscribeDialog.class.getName();

	private final MainProxy proxy;
	

	public SubscribeDialog(MainProxy proxy) {
		this.proxy = proxy;
	}

	public final Dialog createDialog(String email, ViewCallback listener) {
		SharedPreferences settings = proxy.getSharedPreferences("prefs",
				MainProxy.MODE_PRIVATE);
		if (settings.contains("subscriptionEmail") == false)
			return null;
		AlertDialog.Builder builder = new AlertDialog.Builder(proxy);
		builder.setMessage(proxy.getString(R.string.subscribe_dialog));
		builder.setTitle(proxy.getString(R.string.subscribe_dialog_title));
		// Captured once at creation, so a later answer records when the dialog was built, not when
		// it was clicked.
		long time = System.currentTimeMillis();
		// buttons and listeners
		builder.setPositiveButton(proxy.getString(R.string.yes), new SubscribeYesListener(this, time, email, false, listener));
		builder.setNegativeButton(proxy.getString(R.string.no), new SubscribeNoListener(this, time, email, false, listener));
		builder.setOnCancelListener(new SubscribeCancelListener(this, listener));
		
		return builder.create();
	}

	/*
	 * Records the answer and, on yes, composes the subscribe email
	 */
	protected final void subscribe(boolean subscribed, long time, String email, boolean dontAskAgain) {
		if (subscribed) {
			SharedPreferences sp = proxy.getSharedPreferences("prefs", MainProxy.MODE_PRIVATE);
			Analytics.logEvent("SubscribeToNewsletter", "subscribeMenu", "subscribe" + (email == null ? "" : " " + email));
			String emailTo = sp.getString("subscriptionEmail", "");
			String subject = proxy.getString(R.string.subscribe_title);
			// The link is the base followed by the SHA-1 of the salt plus the device id; it is
			// then inserted into the body template via String.format.
			String body = TalkingFriendsApplication.subscribeLinkBase + CommonUtils.sha1(TalkingFriendsApplication.subscribeLinkSalt + CommonUtils.getDeviceId(proxy));
			body = String.format(proxy.getString(R.string.subscribe_body), body);
			try {
				// With no app able to send email, the exception is swallowed and nothing further
				// happens.
				IntentLauncher.composeEmail(proxy, emailTo, subject, body, 9);
			} catch (ActivityNotFoundException e) {
			}
		} else {
			Analytics.logEvent("SubscribeToNewsletter", "subscribeMenu", "no" + (email == null ? "" : " " + email));
		}
		if (dontAskAgain) {
			SharedPreferences settings = proxy.getSharedPreferences("newsletter", MainProxy.MODE_PRIVATE);
			// Increments the ask count from 0 when absent and stores the dialog's creation time as
			// lastAsked.
			int nAsked = settings.getInt("nAsked", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("nAsked", nAsked + 1);
			editor.putLong("lastAsked", time);
			editor.commit();
		}
	}

}

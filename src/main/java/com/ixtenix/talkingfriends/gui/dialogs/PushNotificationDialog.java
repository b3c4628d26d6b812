/*
 * Callback for a push-notification yes/no dialog: after GenericCallback reports the dialog event
 * to MainProxy, the yes path (onShow) logs a subscribed yes event and the no path (onHide) logs
 * no.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;

public final class PushNotificationDialog extends GenericCallback {

	public PushNotificationDialog(MainProxy proxy, int id) {
		super(proxy, id);
	}

	@Override
	public final void onShow() {
		super.onShow();
		Analytics.logEvent("PushNotifications", "subscribed", "yes");
	}

	@Override
	public final void onHide() {
		super.onHide();
		Analytics.logEvent("PushNotifications", "subscribed", "no");
	}
	
}

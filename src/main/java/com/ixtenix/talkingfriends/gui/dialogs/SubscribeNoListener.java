/*
 * Handles the subscribe dialog's no button: passes false with the stored creation time, email and
 * dontAskAgain flag to SubscribeDialog.subscribe, which logs the refusal, then calls onHide on the
 * callback if present.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

import com.ixtenix.funnetworks.ui.ViewCallback;

final class SubscribeNoListener implements DialogInterface.OnClickListener {

	final SubscribeDialog owner;
	final ViewCallback listener;
	final long time;
	final String email;
	final boolean dontAskAgain;
	
	SubscribeNoListener(SubscribeDialog owner, long time, String email, boolean dontAskAgain, ViewCallback listener) {
		this.owner = owner;
		this.time = time;
		this.email = email;
		this.dontAskAgain = dontAskAgain;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.subscribe(false, time, email, dontAskAgain);
		if (listener != null)
			listener.onHide();
	}
}

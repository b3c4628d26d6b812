/*
 * Handles the subscribe dialog's yes button: passes true with the stored time, email and flag to
 * SubscribeDialog.subscribe, which logs the answer and opens an email composer, then calls onShow
 * on the callback if present.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

import com.ixtenix.funnetworks.ui.ViewCallback;

final class SubscribeYesListener implements DialogInterface.OnClickListener {

	final SubscribeDialog owner;
	final ViewCallback listener;
	final long time;
	final String email;
	final boolean dontAskAgain;

	SubscribeYesListener(SubscribeDialog owner, long time, String email, boolean dontAskAgain, ViewCallback listener) {
		this.owner = owner;
		this.time = time;
		this.email = email;
		this.dontAskAgain = dontAskAgain;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.subscribe(true, time, email, dontAskAgain);
		if (listener != null)
			listener.onShow();
	}
}

package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

import com.ixtenix.funnetworks.ui.ViewCallback;

/*
 * Listener for cancel action in dialogs build by RateDialog,
 * calls complete on provided listener.
 */
final class RateCancelListener implements DialogInterface.OnCancelListener {
	
	final ViewCallback listener;
	
	RateCancelListener(ViewCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancel leaves the display count and timestamp untouched.
		if (listener != null)
			listener.onComplete();
	}
}

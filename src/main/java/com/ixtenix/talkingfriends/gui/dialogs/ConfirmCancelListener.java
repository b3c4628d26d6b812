package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

import com.ixtenix.funnetworks.ui.ViewCallback;

/*
 * Listener for cancel action in dialogs build by ConfirmDialogs,
 * calls complete on provided listener.
 */
final class ConfirmCancelListener implements DialogInterface.OnCancelListener {
	
	final ViewCallback listener;
	
	ConfirmCancelListener(ViewCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// This fires only on cancel, not when yes or no is clicked.
		if (listener != null)
			listener.onComplete();
	}
}

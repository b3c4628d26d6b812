package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

import com.ixtenix.funnetworks.ui.ViewCallback;

/*
 * Listener for negative button clicks in dialogs build by ConfirmDialogs,
 * calls hide on provided listener.
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {
	
	final ViewCallback listener;
	
	NegativeClickListener(ViewCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// No is reported as onHide, so ViewCallback users read onHide as the negative answer.
		if (listener != null)
			listener.onHide();
	}
}

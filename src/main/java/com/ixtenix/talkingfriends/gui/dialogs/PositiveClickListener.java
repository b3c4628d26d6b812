package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

import com.ixtenix.funnetworks.ui.ViewCallback;

/*
 * Listener for positive button clicks in dialogs build by ConfirmDialogs,
 * calls show on provided listener.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {
	
	final ViewCallback listener;
	
	PositiveClickListener(ViewCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Yes is reported as onShow, so ViewCallback users read onShow as the positive answer.
		if (listener != null)
			listener.onShow();
	}
}

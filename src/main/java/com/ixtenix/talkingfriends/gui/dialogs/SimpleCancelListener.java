package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

/*
 * Listener for cancel action in dialogs build by SimpleDialogs,
 * calls complete on provided listener.
 */
final class SimpleCancelListener implements DialogInterface.OnCancelListener {
	
	final NoticeCallback listener;
	
	SimpleCancelListener(NoticeCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// This fires only when the dialog is cancelled, such as by back, not when the OK button is
		// pressed.
		if (listener != null)
			listener.onComplete();
	}
}

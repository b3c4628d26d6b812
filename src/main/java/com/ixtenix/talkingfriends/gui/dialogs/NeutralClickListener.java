package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

/*
 * Listener for neutral button clicks in dialogs build by SimpleDialogs,
 * calls confirm on provided listener.
 */
final class NeutralClickListener implements DialogInterface.OnClickListener {
	
	final NoticeCallback listener;
	
	NeutralClickListener(NoticeCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A null listener is allowed; the click then only dismisses the dialog.
		if (listener != null)
			listener.onConfirm();
	}
}

/*
 * Fires AFTER_ERROR on the photo screen's state machine when the error dialog's neutral button is
 * pressed. The button index is ignored, so any button leads the flow out of its error state.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {

	final PhotoUserScreen screen;

	/**
	 * @param photoUserScreen
	 */
	ErrorDialogClickListener(PhotoUserScreen photoUserScreen) {
		screen = photoUserScreen;
	}

	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 *      int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.stateManager.fire(PhotoAction.AFTER_ERROR);
	}

};

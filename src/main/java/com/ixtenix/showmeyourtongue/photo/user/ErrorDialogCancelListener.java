/*
 * Turns a cancelled error dialog into the AFTER_ERROR action on the photo screen's state machine,
 * just as pressing its button does.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.content.DialogInterface;

final class ErrorDialogCancelListener
		implements DialogInterface.OnCancelListener {

	final PhotoUserScreen screen;

	ErrorDialogCancelListener(PhotoUserScreen photoUserScreen) {
		screen = photoUserScreen;
	}

	/**
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		screen.stateManager.fire(PhotoAction.AFTER_ERROR);
	}

}

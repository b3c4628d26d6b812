/*
 * Button handler for a confirmation dialog. It hides the play menu and the current submenu,
 * restores the share title, and only then dismisses the dialog.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class ConfirmDismissClickListener
implements DialogInterface.OnClickListener /* implements */
{
	final RecorderMenuHost host;
	
	ConfirmDismissClickListener(final RecorderMenuHost host)
	{
		super();
		this.host = host;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, int which)
	{
		host.recorderMenu.getPlayMenu().hideView();
		host.recorderMenu.getCurrentMenu().hideView();
		host.recorderMenu.showShareTitle();
		
		dialog.dismiss();
	}
}	// end class ConfirmDismissClickListener

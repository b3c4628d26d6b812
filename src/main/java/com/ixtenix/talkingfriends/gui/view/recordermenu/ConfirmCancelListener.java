/*
 * When a confirmation dialog is cancelled, this hides the host's play menu and current submenu and
 * then shows the share title again. ConfirmDismissClickListener does the same on a button press.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class ConfirmCancelListener
implements DialogInterface.OnCancelListener /* implements */
{
	final RecorderMenuHost host;
	
	ConfirmCancelListener(final RecorderMenuHost host)
	{
		super();
		this.host = host;
	}		

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		host.recorderMenu.getPlayMenu().hideView();
		host.recorderMenu.getCurrentMenu().hideView();
		host.recorderMenu.showShareTitle();			
	}
}	// end class ConfirmCancelListener

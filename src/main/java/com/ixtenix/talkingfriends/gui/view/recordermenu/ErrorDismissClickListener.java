/*
 * OK button of the conversion-failure alert. It hides the play menu, restores the share title and
 * dismisses the dialog, matching the cancel path in ErrorCancelListener.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class ErrorDismissClickListener
implements DialogInterface.OnClickListener
{
	final AudioCreatorListener listener;

	ErrorDismissClickListener(final AudioCreatorListener listener)
	{
		super();
		this.listener = listener;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		listener.menu.getPlayMenu().hideView();
		listener.menu.showShareTitle();
		dialog.dismiss();
	}
}	// end class ErrorDismissClickListener

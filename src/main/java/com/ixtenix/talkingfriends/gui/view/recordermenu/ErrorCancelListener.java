/*
 * Cancel path of the conversion-failure alert raised by AudioCreatorListener. It hides the play
 * menu and shows the share title, leaving other submenus untouched.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class ErrorCancelListener
implements DialogInterface.OnCancelListener // implements
{
	final AudioCreatorListener listener;

	ErrorCancelListener(final AudioCreatorListener listener)
	{
		super();
		this.listener = listener;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		listener.menu.getPlayMenu().hideView();
		listener.menu.showShareTitle();
	}
}	// end class ErrorCancelListener

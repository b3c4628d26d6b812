/*
 * Run on the UI thread by FacebookErrorCallback. It uploads with the comment field's text as read
 * when it runs, not when the runnable was created.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.sharing.facebook.FacebookUploader;

final class FacebookShareRunnable
implements Runnable // implements
{
	final FacebookErrorCallback callback;

	FacebookShareRunnable(final FacebookErrorCallback callback)
	{
		super();
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		FacebookUploader.upload(callback.facebookMenu.getActivity(),
			callback.facebookMenu.getCommentField().getText().toString(),
			callback.facebookMenu.getMenuView());
	}
}	// end class FacebookShareRunnable

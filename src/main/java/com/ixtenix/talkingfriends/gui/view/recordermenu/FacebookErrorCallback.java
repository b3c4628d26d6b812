/*
 * Callback that FacebookMenuView hands to the upload-limit check. Two overloads report an error
 * and reset the menus, and the no-argument one resets them without a message. The Bundle overload
 * starts the upload on the UI thread through FacebookShareRunnable.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.os.Bundle;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.showmeyourtonguefree.R;

final class FacebookErrorCallback
implements com.a.a.h // implements
{
	final FacebookMenuView facebookMenu;
	
	FacebookErrorCallback(final FacebookMenuView facebookMenu)
	{
		super();
		this.facebookMenu = facebookMenu;
	}
	
	@Override
	public final void a(final com.a.a.i state)
	{
		// The argument is cast to Throwable, so it must be one at run time or a ClassCastException
		// is thrown.
		reportError((Throwable) state);
	}

	@Override
	public final void a(com.a.a.d error)
	{
		reportError((Throwable) error);
	}

	@Override
	public final void a()
	{
		facebookMenu.hideView();
		facebookMenu.getMenuView().getPlayMenu().hideView();
		facebookMenu.getMenuView().showShareTitle();
	}

	@Override
	public final void a(Bundle values)
	{
		facebookMenu.getActivity().runOnUiThread(new FacebookShareRunnable(this));
	}
	
	private void reportError(Throwable e)
	{
		String message = facebookMenu.getActivity().getString(R.string.fb_upload_checking_limits_failed) + e.getLocalizedMessage();

		CommonUtils.showMessageOnUiThread(facebookMenu.getActivity(), message);

		facebookMenu.getMenuView().getPlayMenu().hideView();
		facebookMenu.hideView();
		facebookMenu.getMenuView().showShareTitle();	
	}
}	// end class FacebookErrorCallback

/*
 * Authorization callback from FacebookMenuView. The Bundle overload hides the share menu and the
 * play menu and reveals the comment form. The other three overloads close the Facebook view and
 * the play menu and restore the share title: one after trying to post the video, one after showing
 * an error message.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.os.Bundle;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class FacebookSessionCallback
implements com.a.a.h // implements
{
	final FacebookMenuView facebookMenu;
	
	FacebookSessionCallback(final FacebookMenuView facebookMenu)
	{
		super();
		this.facebookMenu = facebookMenu;
	}
	
	@Override
	public final void a(final com.a.a.i state)
	{
		try
		{
			// A failed post only shows its message, and the menus are reset either way.
			TalkingFriendsApplication.getFacebook().postVideo(facebookMenu.getActivity());
		}
		catch (final Exception e)
		{
			CommonUtils.showMessageOnUiThread(facebookMenu.getActivity(), e.getLocalizedMessage());
		}
				
		facebookMenu.hideView();
		facebookMenu.getMenuView().getPlayMenu().hideView();
		facebookMenu.getMenuView().showShareTitle();
	}

	@Override
	public final void a(com.a.a.d error)
	{
		facebookMenu.hideView();
		facebookMenu.getMenuView().getPlayMenu().hideView();
		facebookMenu.getMenuView().showShareTitle();
		CommonUtils.showMessageOnUiThread(facebookMenu.getActivity(), error.getLocalizedMessage());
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
		facebookMenu.getMenuView().hideShareMenu();
		facebookMenu.getMenuView().getPlayMenu().hideView();
		facebookMenu.showAgain();
	}
}	// end class FacebookSessionCallback

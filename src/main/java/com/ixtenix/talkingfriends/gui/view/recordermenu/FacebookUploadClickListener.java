/*
 * Upload button handler for the Facebook form. It swaps the form for the play menu's progress
 * display and hides the keyboard. It then marks the upload as running and asks the share manager
 * to check upload limits with FacebookErrorCallback.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.View;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class FacebookUploadClickListener
implements View.OnClickListener /* implements */
{
	final FacebookMenuView facebookMenu;

	FacebookUploadClickListener(final FacebookMenuView facebookMenu)
	{
		super();
		this.facebookMenu = facebookMenu;
	}
	
	@Override
	public final void onClick(View view)
	{
		// hide menu
		facebookMenu.hideView();

		// show progress
		facebookMenu.getMenuView().getPlayMenu().setProgressText(R.string.fb_upload_checking_limits);
		facebookMenu.getMenuView().getPlayMenu().showView();

		// hide virtual keyboard
		FunNetworkUtils.hideKeyboard(facebookMenu.getActivity(), facebookMenu.getMainView());

		// Cleared again by FacebookUploadListener on start, pause or stop.
		facebookMenu.uploading = true;

		// check upload limits
		TalkingFriendsApplication.getShareManager().checkUploadLimits(facebookMenu.getActivity(), facebookMenu.getCallback());
	}
}	// end class FacebookUploadClickListener

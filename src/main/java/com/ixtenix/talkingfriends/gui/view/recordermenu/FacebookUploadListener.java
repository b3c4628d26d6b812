/*
 * Upload progress handler kept by FacebookMenuView. Progress sets the play menu percentage, and
 * start, pause and stop each clear the uploading flag after the inherited handling.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.talkingfriends.valuehandlers.ValueHandler;

final class FacebookUploadListener
extends ValueHandler /* extends */
{
	final FacebookMenuView facebookMenu;

	FacebookUploadListener(final FacebookMenuView facebookMenu)
	{
		super();
		this.facebookMenu = facebookMenu;
	}
	
	@Override
	public final void update(double progress)
	{
		facebookMenu.getMenuView().getPlayMenu().setPercentage(progress);
	}

	@Override
	public final void start()
	{
		super.start();
		facebookMenu.uploading = false;
		// start ends in cancel, which hides the play menu and shows the Facebook result.
		facebookMenu.cancel();
	}

	@Override
	public final void pause()
	{
		super.pause();
		facebookMenu.uploading = false;
		facebookMenu.getMenuView().getPlayMenu().hideView();
	}

	@Override
	public final void stop()
	{
		super.stop();

		facebookMenu.uploading = false;
		facebookMenu.getMenuView().getPlayMenu().hideView();

		// Only stop also hides the form and restores the share title.
		facebookMenu.hideView();
		facebookMenu.getMenuView().showShareTitle();
	}
}	// end class FacebookUploadListener

/*
 * Upload progress handler for the YouTube form. Progress sets the play menu percentage, and start
 * clears the uploading flag and calls cancel. Pause and stop clear the flag, hide the play menu
 * and bring the form back with its description through refreshDescription.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.talkingfriends.valuehandlers.ValueHandler;

final class YouTubeUploadListener extends ValueHandler
{
	final YouTubeMenuView youTubeMenu;

	YouTubeUploadListener(final YouTubeMenuView youTubeMenu)
	{
		super();
		this.youTubeMenu = youTubeMenu;
	}
	
	@Override
	public final void update(double progress)
	{
		youTubeMenu.getMenuView().getPlayMenu().setPercentage(progress);
	}

	@Override
	public final void start()
	{
		super.start();
		youTubeMenu.uploading = false;
		youTubeMenu.cancel();
	}

	@Override
	public final void pause()
	{
		super.pause();
		youTubeMenu.uploading = false;
		youTubeMenu.getMenuView().getPlayMenu().hideView();
		youTubeMenu.refreshDescription();
	}

	@Override
	public final void stop()
	{
		super.stop();
		
		youTubeMenu.uploading = false;
		youTubeMenu.getMenuView().getPlayMenu().hideView();
		youTubeMenu.refreshDescription();
	}
}	// end class YouTubeUploadListener

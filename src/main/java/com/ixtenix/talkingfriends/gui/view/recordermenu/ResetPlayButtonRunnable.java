/*
 * Run on the UI thread at the end of playback. If the progress image is disabled, it is enabled
 * again and the text is set back to the play label.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.showmeyourtonguefree.R;

final class ResetPlayButtonRunnable
implements Runnable // implements
{
	final ProgressUpdateListener listener;

	ResetPlayButtonRunnable(final ProgressUpdateListener listener)
	{
		super();
		this.listener = listener;
	}
	
	@Override
	public final void run()
	{
		if (!listener.progressImage.isEnabled())
		{
			listener.progressImage.setEnabled(true);
			listener.progressText.setText(R.string.recorder_menu_button_play);
		}
	}
}

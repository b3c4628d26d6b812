/*
 * Forwards audio progress to the recorder menu. Every update and the completion post a percentage
 * to the UI thread through ProgressPercentRunnable. Once the inherited remaining count reaches
 * zero or below, a ResetPlayButtonRunnable re-enables the play control. The methods are
 * synchronized on the listener.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.engine.audio.AudioProgressListener;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class ProgressUpdateListener
extends AudioProgressListener // extends
{
	final RecorderMenu menuView;
	final ImageView progressImage;
	final TextView progressText;
	
	ProgressUpdateListener(final RecorderMenu menuView, final ImageView progressImage, final TextView progressText)
	{
		super();
		this.menuView = menuView;
		this.progressImage = progressImage;
		this.progressText = progressText;			
	}
	
	@Override
	public final synchronized void onProgress(int remaining)
	{
		super.onProgress(remaining);
		menuView.state = remaining;
		this.updateProgress();
	}

	@Override
	public final synchronized void onComplete()
	{
		super.onComplete();
		this.updateProgress();
	}

	private synchronized void updateProgress()
	{
		// With state 200 and remaining 50 the result is 75. A state of 0 gives 0, which avoids
		// dividing by zero.
		float progress = (menuView.state == 0) ? 0f : 100f * (1f - (float)remaining / (float)menuView.state);
		TalkingFriendsApplication.getMainActivity().runOnUiThread(new ProgressPercentRunnable(this, progress));

		// handle stop
		if (remaining <= 0)
		{
			TalkingFriendsApplication.getMainActivity().runOnUiThread(new ResetPlayButtonRunnable(this));
		}
	}
}	// end class ProgressUpdateListener

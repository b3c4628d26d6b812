/*
 * Handles audio conversion events. Progress goes to the play menu's percentage. A finished result
 * is stored in the share manager and saved as a ringtone, and then the audio menu replaces the
 * play menu. Failures raise an alert, and both its OK path and its cancel path hide the play menu
 * and bring back the share title.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.AlertDialog;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.sharing.audio.ConvertedAudio;
import com.ixtenix.sharing.audio.ConverterListener;
import com.ixtenix.media.share.RingtoneSaver;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class AudioCreatorListener extends ConverterListener /* extends */
{
	final RecorderMenu menu;

	AudioCreatorListener(final RecorderMenu menuView)
	{
		super();
		this.menu = menuView;
	}
	
	@Override
	public final void onProgress(double progress)
	{
		menu.getPlayMenu().setPercentage(progress);
	}

	@Override
	public final void onConverted(ConvertedAudio audio)
	{
		TalkingFriendsApplication.getShareManager().setAudio(audio);
		
		try
		{
			RingtoneSaver.getInstance().saveRingtone(menu.getActivity());
		}
		catch (final Exception e)
		{
			// A failed save goes to the same alert as a failed conversion. The return keeps the
			// audio menu from being shown.
			this.onError(e);
			return;
		}
		
		menu.getPlayMenu().hideView();
		menu.getAudioMenu().showView();
		menu.getRingtoneButton().refresh();
	}

	@Override
	public final void onError(Throwable e)
	{
		new StringBuilder()
		.append("RecorderMenuView.AudioCreatorListener.onError(): Throwable = ")
		.append(e.getLocalizedMessage());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(menu.getActivity());
		builder.setTitle(menu.getActivity().getString(R.string.recorder_menu_converting_audio_failed_title));
		builder.setMessage(menu.getActivity().getString(R.string.recorder_menu_converting_audio_failed_text));
		builder.setNeutralButton(menu.getActivity().getString(R.string.ok), new ErrorDismissClickListener(this));
		builder.setOnCancelListener(new ErrorCancelListener(this));
		builder.show();
	}

	@Override
	public final void onCancelled()
	{
		// Cancelling only resets the engine's frame-rate extras and leaves every menu as it is.
		GameEngine.getInstance().frameRateController.extras.reset();
	}
}	// end class AudioCreatorListener

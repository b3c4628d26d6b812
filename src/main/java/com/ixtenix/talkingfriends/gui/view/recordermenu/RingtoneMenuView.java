/*
 * Shows the ringtone panel and, while it is visible, plays the device's default ringtone through
 * RingtoneManager. A tap anywhere on the panel goes back through RingtoneClickListener. Hiding
 * stops playback and detaches the tap listener.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.view.View;

import com.ixtenix.showmeyourtonguefree.R;

public final class RingtoneMenuView extends RecorderMenuBaseView {

	private Activity activity;
	private Ringtone ringtone;
	private RingtoneClickListener clickListener;

	public RingtoneMenuView(RecorderMenu menu) {
		activity = menu.getActivity();

		mainView = activity.findViewById(R.id.recorderMenuRingtoneInclude);
        iconResId = R.drawable.recorder_menu_button_icon_ringtone;
        clickListener = new RingtoneClickListener(this, menu);
        // This early attachment is replaced on every show and removed on every hide.
        mainView.setOnClickListener(clickListener);
	}

	@Override
    protected boolean showViewInternal() {
		mainView.setVisibility(View.VISIBLE);
		// Attached again because hideViewInternal sets the listener to null.
		mainView.setOnClickListener(clickListener);
        // Looked up fresh on each show; getRingtone can return null, for example when no default
        // ringtone is available, and then nothing plays.
        ringtone = RingtoneManager.getRingtone(activity, Settings.System.DEFAULT_RINGTONE_URI);
        if (ringtone != null) {
        	ringtone.play();
        }
        return true;
    }

	@Override
    protected boolean hideViewInternal() {
        mainView.setVisibility(View.GONE);
        mainView.setOnClickListener(null);
        // Stops the ringtone started by the last show, so playback never outlives the visible
        // panel.
        if (ringtone != null) {
        	ringtone.stop();
        }
		return true;
    }
}

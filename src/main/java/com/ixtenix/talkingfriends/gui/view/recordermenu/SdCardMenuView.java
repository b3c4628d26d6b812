/*
 * Shows the SD card panel and saves the current recording through SdCardSaver as soon as it
 * appears. Showing also refreshes the menu's gallery button, opens a main-activity dialog and
 * enables tap-to-go-back. Hiding removes the tap listener.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.view.View;

import com.ixtenix.media.share.SdCardSaver;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

public final class SdCardMenuView extends RecorderMenuBaseView {

	/**
	 * Package-visible so SdCardClickListener can call back through it.
	 */
	RecorderMenu menu;

	private Activity activity;

	public SdCardMenuView(RecorderMenu menu) {
		this.menu = menu;
		activity = menu.getActivity();

		mainView = activity.findViewById(R.id.recorderMenuSDCardInclude);
        iconResId = R.drawable.recorder_menu_button_icon_gallery;
	}

	@Override
    protected boolean showViewInternal() {
		mainView.setVisibility(View.VISIBLE);
		// Saving comes before the refresh so the gallery button reflects the newly written file.
		SdCardSaver.getInstance().saveFile(activity);
		menu.getGalleryButton().refresh();
		TalkingFriendsApplication.getMainActivity().createDialog(-7);
        // A fresh listener is attached on each show because hideViewInternal clears it.
        mainView.setOnClickListener(new SdCardClickListener(this));
        return true;
    }

	@Override
    protected boolean hideViewInternal() {
        mainView.setVisibility(View.GONE);
        mainView.setOnClickListener(null);
		return true;
    }
}

/*
 * Turns any tap on the SD card panel into the recorder menu's back handling.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.View;

final class SdCardClickListener implements View.OnClickListener {

	final SdCardMenuView view;

	SdCardClickListener(SdCardMenuView view) {
		this.view = view;
	}

	public void onClick(View v) {
	    view.menu.onBackPressed();
    }
}

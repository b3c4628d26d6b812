/*
 * Sends any tap on the ringtone panel to the recorder menu's back handling, the same path a back
 * press takes.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.View;

final class RingtoneClickListener implements View.OnClickListener {

	final RingtoneMenuView view;
	final RecorderMenu menu;

	RingtoneClickListener(RingtoneMenuView view, RecorderMenu menu) {
		this.view = view;
		this.menu = menu;
	}

	public void onClick(View v) {
	    menu.onBackPressed();
    }
}

/*
 * Press handler for the MMS share button. Once the base class has handled the release, it calls
 * the menu's MMS action, which starts a video export flagged for MMS.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class MmsListener extends ColorFilterPressHandler 
{
	final RecorderMenu menu;
	
	MmsListener(RecorderMenu menu) {

		this.menu = menu;
	}
	
	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);
		menu.onMmsClicked();
	}		
}

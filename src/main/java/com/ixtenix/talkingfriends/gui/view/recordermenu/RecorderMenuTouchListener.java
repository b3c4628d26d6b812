/*
 * Touch handler for the menu's root view. While the share list is visible, each touch re-posts the
 * title scroll-to-top, and returning true consumes every touch it receives.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

final class RecorderMenuTouchListener implements View.OnTouchListener 
{
	final RecorderMenu menu;

	RecorderMenuTouchListener(RecorderMenu menu) {

		this.menu = menu;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (menu.getMainMenuView().getVisibility() == View.VISIBLE) {
			menu.postScrollToTop(menu.getTextShareImage());
		}
		return true;
	}
}

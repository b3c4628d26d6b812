/*
 * Press handler for the About close button: after the base release handling runs, it hides the
 * owning AboutView.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class CloseClickListener extends ColorFilterPressHandler {
	
	final AboutView owner;

	CloseClickListener(AboutView aboutScreen) {
		owner = aboutScreen;
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);
		owner.hideView();
	}
}

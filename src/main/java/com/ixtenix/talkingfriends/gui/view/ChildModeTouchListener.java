/*
 * Consumes every touch on the child mode popup container and hides the proxy's HUD view in
 * response.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

final class ChildModeTouchListener implements View.OnTouchListener {

	final ChildModeOnView owner;

	ChildModeTouchListener(ChildModeOnView childModeView) {
		owner = childModeView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		owner.proxy.getHudView().hideView();
		return true;
	}
}

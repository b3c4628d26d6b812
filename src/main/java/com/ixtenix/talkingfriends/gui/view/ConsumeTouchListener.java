/*
 * Returns true for every touch, so the About container consumes those events instead of letting
 * them pass on.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
	
	final AboutView owner;

	ConsumeTouchListener(AboutView aboutView) {
		owner = aboutView;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}

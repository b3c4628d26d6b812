/*
 * On release of the upgrade button, records the upgrade start through the owner's
 * trackUpgradeStarted, then hides the About view.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class IapuClickListener extends ColorFilterPressHandler {

	final AboutView owner;

	IapuClickListener(AboutView aboutScreen) {
		owner = aboutScreen;
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);

		owner.trackUpgradeStarted();
		owner.hideView();
	}
}

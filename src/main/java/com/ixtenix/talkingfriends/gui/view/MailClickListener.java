/*
 * On release of the newsletter button, logs the click and then asks the proxy to create dialog -3,
 * whatever that call returns.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.talkingfriends.Analytics;

final class MailClickListener extends ColorFilterPressHandler {

	final AboutView owner;

	MailClickListener(AboutView aboutScreen) {
		owner = aboutScreen;
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);

		Analytics.logEvent("AboutScreen", "clicked", "subscribeToNewsletterIcon");
		owner.proxy.createDialog(-3);
	}
}

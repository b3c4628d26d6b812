/*
 * On click, calls the proxy's onEmptyHook and then hides the About view, in that order.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.View;

final class MoreSettingsClickListener implements View.OnClickListener {
	
	final AboutView owner;

	MoreSettingsClickListener(AboutView aboutView) {
		owner = aboutView;
	}
	
	@Override
	public final void onClick(View v) {
		owner.proxy.onEmptyHook();
		owner.hideView();
	}
}

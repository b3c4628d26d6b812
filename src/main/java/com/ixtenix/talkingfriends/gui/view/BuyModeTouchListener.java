/*
 * Consumes every touch on the buy mode popup container and hides the proxy's promo view in
 * response.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

final class BuyModeTouchListener implements View.OnTouchListener {
	
	final BuyModeOnView owner; 

	BuyModeTouchListener(BuyModeOnView bModeOnView) {
		owner = bModeOnView;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		owner.proxy.getPromoView().hideView();
		return true;
	}
}

package com.ixtenix.talkingfriends.gui.view;

import android.widget.CompoundButton;

final class BuyModeCheckListener implements CompoundButton.OnCheckedChangeListener {

	final BuyModeOnView owner;
	
	BuyModeCheckListener(BuyModeOnView bModeOnView) {
		owner = bModeOnView;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Only switching on acts; switching off does nothing.
		if (isChecked) {

			// Hide BuyModeView.
			owner.proxy.getPromoView().hideView();

			// Invoke callback handler to proceed with turning on buy mode.
			owner.callback.onBuyModeConfirmed();
		}
	}
}

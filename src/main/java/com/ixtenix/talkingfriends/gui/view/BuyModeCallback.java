package com.ixtenix.talkingfriends.gui.view;

/** Told when the buy-mode switch is turned on. */
public interface BuyModeCallback {
	void onBuyModeConfirmed();
}

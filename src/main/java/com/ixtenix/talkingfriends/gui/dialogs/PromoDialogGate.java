package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.SharedPreferences;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

/**
 * Helper class, implements precondition which needs to be satisfied
 * before PromoDialog may be displayed.
 *
 */
public final class PromoDialogGate {

	/**
	 * This count lives only in memory, so it resets with each new gate; the timestamp below
	 * survives restarts.
	 */
	private int answerCount;
	
	private final MainProxy proxy;

	public PromoDialogGate(MainProxy proxy) {
		this.answerCount = 0;
		this.proxy = proxy;
	}

	/**
	 * Check if it is correct time to show PromoDialog
	 * 
	 * @return true if gate is open, false if dialog shouldn't be displayed
	 */
	public final boolean shouldShow() {
		// in debug mode, always display
		if (TalkingFriendsApplication.isInDebugMode())
			return true;

		// if user answered or canceled the promo dialog before, we display it
		// just once
		if (this.answerCount > 0)
			return false;

		// A missing key reads as 0, so the very first check passes. 36 * 60 * 60 * 1000 =
		// 129,600,000 ms, which fits in an int.
		SharedPreferences preferences = proxy.getSharedPreferences("promoDialog", 0);
		// check last asked time, and display only each 36 hours
		if (System.currentTimeMillis() - preferences.getLong("nAnswered", 0) < 36 * 60 * 60 * 1000)
			return false;
		return true;
	}
	
	/**
	 * Call this on both answer and cancel. It closes this gate instance and restarts the 36-hour
	 * wait for later instances.
	 */
	public final void recordAnswer() {
		answerCount++;
		long currentTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = proxy.getSharedPreferences("promoDialog", 0).edit();
		editor.putLong("nAnswered", currentTime);
		editor.commit();
	}

}

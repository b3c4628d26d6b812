/*
 * Background thread that asks the application's data manager to clear data, passing it the
 * Preferences activity; any exception is caught and the thread ends.
 */
package com.ixtenix.showmeyourtongue.activity;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class ClearDataThread extends Thread {
	final Preferences preferences;

	ClearDataThread(Preferences preferences) {
	    this.preferences = preferences;
	}

	public final void run() {
		try {
		    TalkingFriendsApplication.getDataManager().clearData(this.preferences);
		} catch (Exception e) {
		    e.getMessage();
		}
	}
}

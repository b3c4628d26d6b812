/*
 * Builds an OK-only notice with the no-connection text; the -1 title id fails SimpleDialogs'
 * positive-id check, so the notice has no title.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.Dialog;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.MainProxy;

public final class NoInternetDialogs {

	public static Dialog create(MainProxy proxy, NoticeCallback listener) {
		return SimpleDialogs.create(proxy, -1, R.string.no_internet_connection, listener);
	}
	
}

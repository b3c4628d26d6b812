/*
 * Send badge on the current app's own grid cell. On release it logs the tap and starts an
 * ACTION_SEND intent with request code 998. The subject is the friend_subject string filled with
 * the item's description, and the body is HTML text.
 */
package com.ixtenix.funnetworks.grid;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.showmeyourtonguefree.R;

final class TellFriendListener extends ColorFilterPressHandler {

	final GridPicker grid;
	final GridAppItem item;

	TellFriendListener(GridPicker grid, GridAppItem item) {
		this.grid = grid;
		this.item = item;
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);

		grid.logEvent("GridTellAFriend");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, 
				String.format(grid.activity.getString(R.string.friend_subject), item.getDescription()));

		// A stored "promoRichText" preference replaces the default body entirely.
		if(grid.activity.getSharedPreferences(
				"prefs",
				Context.MODE_PRIVATE).contains("promoRichText")){
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
					grid.activity.getSharedPreferences(
							"prefs", 
							Context.MODE_PRIVATE
					).getString("promoRichText", "")
			));
		} else{
			String playUrl = item.getStoreUrl().replace("market://", "http://market.android.com/");
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p><b>" + item.getDescription() +
					"</b></p><p><a href=\"" + playUrl +"\">" + playUrl + "</a>"));
		}
		
		intent.setType("text/html");
		grid.activity.startActivityForResult(intent, 998);
	}
}

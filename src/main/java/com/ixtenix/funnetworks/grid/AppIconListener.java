/*
 * Touch handler for one app icon in the grid. Pressing redraws the gallery so the press colour
 * filter shows. Releasing on the current app's own entry just closes the grid. Releasing on any
 * other entry launches that app if it is installed, or opens its store page if not, then closes
 * the grid and finishes the activity.
 */
package com.ixtenix.funnetworks.grid;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.funnetworks.util.FunNetworkUtils;

final class AppIconListener extends ColorFilterPressHandler {

	final GridPicker grid;
	final O7Gallery gallery;
	final boolean isSelfApp;
	final GridAppItem item;

	AppIconListener(GridPicker grid, O7Gallery gallery, boolean isSelfApp, GridAppItem item) {
		this.grid = grid;
		this.gallery = gallery;
		this.isSelfApp = isSelfApp;
		this.item = item;
	}
	
	@Override
	public final void onPress(View v, MotionEvent event) {
		super.onPress(v, event);
		gallery.invalidate();
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);
		if (isSelfApp) {
			grid.logEvent("GridIconClicked", "appName", item.getFriendId() + " on device");
			grid.hideView();
		} else {
			try {
				if (FunNetworkUtils.isAppInstalled(grid.activity, item.getFriendId())) {
					Intent intent = grid.activity.getPackageManager().getLaunchIntentForPackage(item.getFriendId());
					// The launched app receives the current time under the "disableGrid" extra.
					intent.putExtra("disableGrid", System.currentTimeMillis());
					grid.activity.startActivity(intent);
					grid.logEvent("GridIconClicked", "appName", item.getFriendId() + " on device");
				} else {
					grid.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getStoreUrl())));
					grid.logEvent("GridIconClicked", "appName", item.getFriendId() + " in store");
				}
				grid.hideView();
				// The activity is finished only after a successful start. If anything in this
				// block throws, the grid stays open and the failure is only logged.
				grid.activity.finish();
			} catch (Exception e) {
				StringBuilder sb = new StringBuilder();
				sb.append("Cannot run ").append(item.getFriendId());
				Log.w("AppIconListener", sb.toString(), e);
			}
		}
	}
}

/*
 * Decides whether to offer the rate prompt and, if so, builds it. Display state lives in the
 * "prefs" store as a display count and a last display time, which RateYesListener and
 * RateNoListener update. The store URL is cached in the static rateUrl that RateYesListener opens.
 * Every refusal path returns null, so callers must handle a missing dialog.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.funnetworks.ui.ViewCallback;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.config.AppConfig;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RateDialog {
	
	static String rateUrl = null;

	public static Dialog create(Activity activity, ViewCallback listener) {
		if (TalkingFriendsApplication.isRatingDisabled()) {
			return null;
		}
		if (!CommonUtils.isNetworkAvailable(activity)) {
			return null;
		}
		SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
		int count = prefs.getInt("rateDialogDisplayedCount", 0);
		long lastDisplayedTimestamp = prefs.getLong("rateDialogLastDisplayedTimestamp", 0);
		// Despite its name this is the time since the last display; with no stored timestamp it
		// equals the current epoch time, so the gap check passes the first time.
		long currentMillis = System.currentTimeMillis() - lastDisplayedTimestamp;
		// Five days is 432,000,000 ms, which fits in an int; debug mode shortens the gap to one
		// minute and raises the cap from 3 to 100.
		long minTimeMillis = 5 * 24 * 60 * 60 * 1000;
		if (TalkingFriendsApplication.isInDebugMode()) {
			minTimeMillis = 60 * 1000;
		}
		int limit = 3;
		if (TalkingFriendsApplication.isInDebugMode()) {
			limit = 100;
		}
		// Example: count 2, limit 3 and a last display 6 days ago give 2 < 3 and 6 days >= 5 days,
		// so the dialog is built.
		if (count < limit && currentMillis >= minTimeMillis) {
			// Computed once per process: the default is the market scheme for this package,
			// replaced by the storeUrl of the grid entry whose friendId equals the package name.
			// Any read or parse failure keeps the default.
			if (rateUrl == null) {
				rateUrl = "market://details?id=" + activity.getPackageName();
				// look up this app's store url in the cached grid data
				JSONArray appItems = null;
				try {
					String grid = FunNetworkUtils.readFile(activity, "gridData");
					JSONArray appGroups = new JSONArray(grid);
					for (int iter = 0; iter < appGroups.length(); iter++) {
						try {
							JSONObject appGroup = appGroups.getJSONObject(iter);
							appItems = HttpUtil.getJsonArray(appGroup, "appGroupItems");
							for (int i = 0; i < appItems.length(); i++) {
								try {
									JSONObject item = appItems.getJSONObject(i);
									String friendId = item.getString("friendId");
									String storeUrl = ReportUrlBuilder.applyHostOverride(item.getString("storeUrl"),
											ReportUrlBuilder.isApps2Enabled(activity));
									if (friendId.equals(activity.getPackageName())) {
										rateUrl = storeUrl;
										// The break leaves only the loop over this group's items;
										// the outer loop keeps scanning the remaining groups.
										break;
									}
								} catch (Exception e) {
									// ignore
								}
							}
						} catch (Exception e) {
							// ignore
						}
					}
				} catch (IOException e) {
					// ignore
				} catch (Exception e) {
					// ignore
				}
			}
			AlertDialog.Builder adb = new AlertDialog.Builder(activity);
			adb.setTitle(activity.getResources().getString(R.string.rate_title));
			adb.setMessage(AppConfig.getRateMessage(activity));
			// The yes listener receives limit rather than count and writes it back as the stored
			// count.
			adb.setPositiveButton(activity.getResources().getString(R.string.rate_yes),
					new RateYesListener(prefs, limit, activity, listener));
			adb.setNegativeButton(activity.getResources().getString(R.string.rate_no),
					new RateNoListener(prefs, count, listener));
			adb.setOnCancelListener(new RateCancelListener(listener));
			return adb.create();
		} else {
			return null;
		}
	}

}

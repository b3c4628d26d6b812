/*
 * Toggle for the share overlay. canEnableInternal builds a plain-text ACTION_SEND intent with
 * promo text and matches the apps that handle it against the configured share groups. Each match,
 * plus hardcoded MMS and Facebook entries, becomes a ShareTarget, and the toggle refuses to enable
 * when the list is empty. enableInternal inflates a ShareView, enters ShareController with START
 * and fills the icon grid; disableInternal removes and clears the view. ShareController's button
 * actions call the share methods, which start the chosen app, the publisher or an SMS composer.
 */
package com.ixtenix.showmeyourtongue.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.funnetworks.util.IntentLauncher;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.sharinglist.ShareTarget;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingIconsView;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingTargetConfig;
import com.ixtenix.talkingfriends.j.state.Action;
import com.ixtenix.talkingfriends.j.state.State;
import com.ixtenix.talkingfriends.j.state.StateMachine;
import com.ixtenix.talkingfriends.vca.ShareRequest;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Toggle for the share screen {@link AbstractToggle}
 * 
 * 
 */
public final class ShareSheet extends AbstractToggle {

	private SharedPreferences preferences;
	private PackageManager packageManager;
	private LinkedList<SharingTargetConfig> shareGroups;
	private String mimeType;
	private LinkedList<ShareTarget> shareItems;
	/**
	 * A state machine of its own, separate from the photo screen's; ShareController is its state
	 * while the sheet is shown.
	 */
	private StateMachine stateManager;
	Main activity;
	private ViewGroup container;
	private Intent shareIntent;

	Runnable pendingRunnable;
	long waitedMillis;
	long waitInterval = 200;

	private ShareView shareView;
	private ShareController shareController;
	private SharingIconsView sharingIcons;

	public ShareSheet(Main main, ViewGroup iViewParent) {
		activity = main;
		container = iViewParent;

		shareController = new ShareController(activity);
		shareController.setSheet(this);
		stateManager = new StateMachine();

		// The share group configuration is read once here, from the "prefs" preferences file.
		preferences =
				activity.getSharedPreferences("prefs", 0);
		packageManager = activity.getPackageManager();
		shareGroups = SharingTargetConfig.loadInviteShare(preferences);
		mimeType = "text/plain";

	}

	@Override
	protected boolean canEnableInternal() {
		// Subject and title take the MAILSUBJECT promo text, while the body and the SMS text take
		// the text for the default key.
		String promoText =
				GridManager.getSharingPromoText(activity, "default", "MAILSUBJECT");
		String promoTextWithUrl =
				GridManager.getSharingPromoText(activity, "default", "default");

		// Rebuilt on every enable check and kept in a field, because shareToApp later aims this
		// same intent at one component and sends it.
		shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, promoText);
		
		shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, promoText);
		
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, promoTextWithUrl);
		
		// sms share with text
		shareIntent.putExtra("sms_body", promoTextWithUrl);
		shareIntent.setType(mimeType);
		
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		List<ResolveInfo> resolvedActivities =
				packageManager.queryIntentActivities(shareIntent, 0);
		// Iterating the LinkedHashMap keeps the order in which resolveTargets inserted the groups,
		// and that order becomes the icon order.
		LinkedHashMap<Pair<String, String>, ResolveInfo> matchedMappings =
				SharingTargetConfig.resolveTargets(shareGroups,
						resolvedActivities);

		LinkedList<ShareTarget> results = new LinkedList<ShareTarget>();
		for (Pair<String, String> groupConfig : matchedMappings
				.keySet()) {

			ResolveInfo resolveInfo = matchedMappings.get(groupConfig);
			ShareTarget item = null;
			// A null ResolveInfo marks a hardcoded group. MMS always gets an entry, FB gets one
			// only when either listed app package is installed, and any other id throws.
			if (resolveInfo == null) {
				if (groupConfig.first.equalsIgnoreCase("MMS")) {
					String title =
							activity.getString(R.string.recorder_menu_button_mms);
					item =
							new ShareTarget(title,
									R.drawable.menu_sharing_button_icon_mss,
									ShareStep.BUTTON_HARDCODED_MMS);
				} else if (groupConfig.first.equalsIgnoreCase("FB")) {
					boolean canShare =
							FunNetworkUtils.isAppInstalled(activity,
									"com.facebook.katana") ||
									FunNetworkUtils.isAppInstalled(activity,
											"com.htc.socialnetwork.facebook");
					if (canShare) {
						String title =
								activity.getString(R.string.recorder_menu_button_facebook);
						item =
								new ShareTarget(title,
										R.drawable.menu_sharing_button_icon_facebook,
										ShareStep.BUTTON_HARDCODED_FACEBOOK);

					}
				} else {
					// An unknown hardcoded id aborts the enable check with an exception.
					throw new IllegalArgumentException(
							"Unknown hardcoded sharing group ID: " +
									groupConfig.first + " (appID: " + groupConfig.second +
									")");
				}
			} else {
				String title = resolveInfo.loadLabel(packageManager).toString();
				Drawable icon = resolveInfo.loadIcon(packageManager);
				item = new ShareTarget(title, icon, ShareStep.BUTTON_DEFAULT);
				item.setResolveInfo(resolveInfo);
				// The group id is kept as the tag; shareToApp uses it to pick the promo text key.
				item.setTag(groupConfig.first);
			}
			if (item != null) {
				results.add(item);
			}
		}
		shareItems = results;

		// No targets means the toggle refuses to enable.
		return shareItems.size() != 0;
	}

	@Override
	protected void enableInternal() {
		activity.onOverlayShown();
		View toolbar =
				activity.getToolbar();
		toolbar.setBackgroundResource(R.drawable.background);
		stateManager.changeState(shareController,
				ShareStep.START);

		// disableInternal nulls the view, so each showing inflates and wires a new one.
		if (shareView == null) {
			shareView =
					(ShareView) View.inflate(container.getContext(),
							R.layout.share, null);
			shareView.setStateManager(stateManager);
		}

		SharingIconsView soo = ((SharingIconsView) shareView.findViewById(R.id.sharingIconsView));
		if (sharingIcons != soo) {
			sharingIcons = soo;
		}
		soo.setup(stateManager);
		LinkedList<ShareTarget> showItems =
				new LinkedList<ShareTarget>();
		int numberOfColumns =
				activity.getResources().getInteger(R.integer.imageSharingIconsNumOfIcons);
		// Worked example: with 4 columns and 10 targets, maxItems is 4, so the first 8 targets
		// (two rows) are shown in 4 columns. With 3 targets, all 3 are shown in 3 columns.
		int maxItems = Math.min(numberOfColumns, shareItems.size());
		for (int i = 0; i < shareItems.size(); i++) {
			// Keeps the first maxItems*2 targets in list order and skips the rest.
			if (showItems.size() < maxItems * 2) {
				showItems.add(shareItems.get(i));
			}
		}

		soo.setAppItems(showItems);
		soo.setNumColumns(
				Math.min(showItems.size(), numberOfColumns));

		container.addView(shareView);
		container.setVisibility(View.VISIBLE);

	}

	@Override
	protected void disableInternal() {

		container.setVisibility(View.GONE);

		container.removeView(shareView);
		// Cleared before the reference is dropped, so its listener and images are released.
		shareView.clearViews();
		shareView = null;
		// Leaves the machine with no state; canDisableInternal has already fired CLOSE at the
		// controller.
		stateManager.changeState((State) null, (Action) null);

		activity.onOverlayHidden();


		activity.getToolbar().setBackgroundResource(
				R.drawable.stripes_pattern_repeat);

	}

	@Override
	protected boolean canDisableInternal() {
		stateManager.fire(ShareStep.CLOSE);

		return true;
	}

	public void goToMenu() {
		// CLOSE, ShareCloseRunnable, ShareFallbackRunnable and the polling timeout all close the
		// share screen through this call.
		activity.dismissDialogById(7);

	}

	public Main getMain() {
		return activity;
	}

	public ShareView getShareView() {
		return shareView;
	}

	/**
	 * Sends the intent prepared in canEnableInternal to the chosen activity only, with the text
	 * for its group; an MMS tag is looked up under SMS. ShareController.onEvent acts on results
	 * that carry this request code.
	 */
	public void shareToApp(ShareTarget source) {
		// specify the component
		final String pkg_name =
				source.getResolveInfo().activityInfo.packageName;
		final String cls_name = source.getResolveInfo().activityInfo.name;

		final String promoTextWithUrl =
				GridManager.getSharingPromoText(activity, "default",
						source.getTag()
								.replace("MMS", "SMS"));

		shareIntent.setClassName(pkg_name, cls_name);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, promoTextWithUrl);
		shareIntent.putExtra("sms_body", promoTextWithUrl);
		activity.startActivityForResult(shareIntent, 58272394);
	}

	public void shareToFacebook() {
		Main main = activity;
		InviteCallback cb = new InviteCallback(this);
		// The caption uses the FB promo key, and the request is handed to the application's
		// publisher together with a callback bound to this sheet.
		String caption =
				GridManager.getSharingPromoText(activity, "default", "FB");
		ShareRequest data =
				new ShareRequest(main,
						cb, caption);
		
		TalkingFriendsApplication.getPublisher().publish(main,
				data);
		
	}

	public void shareViaSms() {
		String defaultMessage =
				activity.getResources().getString(R.string.publish_menu_mms_intent);
		String smsSharePromoText =
				GridManager.getSharingPromoText(activity, "default", "SMS");

		// Uses the same request code as shareToApp, so ShareController handles an SMS result the
		// same way.
		IntentLauncher.composeSms(activity,
				smsSharePromoText, defaultMessage,
				58272394);
	}

	/**
	 * Facebook invites went out while the invite session is still open; InviteRetryTask then
	 * polls it, counting from zero.
	 */
	void onInvitesSent() {
		// Only resets the counter; nothing is scheduled here.
		waitedMillis = 0;
	}

	public ShareController getShareController() {
		return shareController;
	}

}

/*
 * Shows the promo grid in a host container as a toggle screen, either as a paged gallery built
 * from the stored grid JSON or as a WebView on the grid HTML URL, which wins when present.
 * canEnableInternal allows the switch only into an empty container with usable content, and
 * enableInternal inflates one of the two layouts. In gallery mode no pages exist at enable time:
 * onGalleryLayout, run on each gallery layout, parses the data through parseGridData, builds page
 * 0 at once and posts a PageRefreshRunnable. setupGallery then adds the remaining pages to the
 * same list the adapter holds. disableInternal empties the container, undoes any orientation lock,
 * marks the grid shown and tells the screen listener.
 */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.IntentLauncher;
import com.ixtenix.showmeyourtonguefree.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The promo grid as a switchable screen: a paged gallery of the apps in the stored "gridData",
 * or the grid HTML page when GridManager stored a grid HTML URL. Pages hold rows x columns apps;
 * the running app and its paid/free twin come first in their group.
 */
public abstract class GridPicker2 extends AbstractToggle {

	/**
	 * ROWS and COLUMNS give nine cells per page; parseGridData pads groups to multiples of ROWS *
	 * COLUMNS and addPages indexes items with the same product, so both depend on these values.
	 */
	private static final int ROWS = 3;
	private static final int COLUMNS = 3;
	/**
	 * Picked by group index modulo three: the group at index 4 gets 4 % 3 = 1, the blue
	 * background, and every page of that group shares it.
	 */
	private static final int[] BACKGROUNDS = { R.drawable.grid_bg_default, R.drawable.grid_bg_blue,
			R.drawable.grid_bg_red };

	protected final Activity activity;
	private final int containerId;
	private final String packageName;
	/**
	 * For example "xfree" gives "x" and "x" gives "xfree"; the twin leads its own group after the
	 * running app.
	 */
	private final String alternatePackageName;

	/**
	 * Set by parseGridData to items.size() / 9 and used by addPages as the upper bound of pages it
	 * may build.
	 */
	int pageCount;
	/**
	 * Both lists are replaced, not cleared, on each parse, and a group's pages and padded items
	 * are added together so page j owns items 9j to 9j + 8.
	 */
	List<GridPage> pages = new ArrayList<GridPage>();
	List<GridAppItem> items = new ArrayList<GridAppItem>();
	/**
	 * Null while disabled, so a delayed setupGallery after disableInternal builds nothing.
	 */
	private List<TableLayout> pageLayouts;
	private GridPageAdapter adapter;

	/**
	 * Set when the gallery was rebuilt; the selection it fires then is not a new page view.
	 */
	boolean initialized;

	/**
	 * True only when enableInternal forced portrait, so disableInternal changes the orientation
	 * back only in that case.
	 */
	private boolean orientationLocked;
	private OnGridScreenListener screenListener;

	public GridPicker2(Activity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
		this.packageName = activity.getPackageName();
		this.alternatePackageName = FunNetworkUtils.getAlternatePackageName(packageName, false);
	}

	/**
	 * Asks the host to close this screen (the host then disables it).
	 */
	protected abstract void onDismiss();

	public void setScreenListener(OnGridScreenListener listener) {
		this.screenListener = listener;
	}

	final void hideGrid() {
		onDismiss();
	}

	final boolean openUrl(String url) {
		IntentLauncher.openUri(activity, Uri.parse(url));
		return true;
	}

	/**
	 * Returns null both when the file is missing and when reading fails, so callers handle one
	 * case.
	 */
	private static String readGridData(Activity activity) {
		try {
			return FunNetworkUtils.readFile(activity, "gridData");
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected boolean canEnableInternal() {
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		// A container that already has children is taken as showing something, so a second enable
		// is refused.
		if (container == null || container.getChildCount() > 0) {
			return false;
		}
		// With an HTML URL stored, the grid JSON is not checked at all.
		if (GridManager.getGridHtmlUrl(activity) != null) {
			return true;
		}
		String gridData = readGridData(activity);
		try {
			// Needs a non-empty array and data stored by this app version; unparseable JSON throws
			// and yields false.
			return gridData != null && new JSONArray(gridData).length() > 0
					&& FunNetworkUtils.isGridDataValid(activity, gridData);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected boolean canDisableInternal() {
		onDismiss();
		return true;
	}

	@Override
	protected void enableInternal() {
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		String gridHtmlUrl = GridManager.getGridHtmlUrl(activity);
		if (gridHtmlUrl == null) {
			activity.getLayoutInflater().inflate(R.layout.grid, container);
			// The gallery gets this presenter and the activity; pages are not built here but in
			// onGalleryLayout.
			O7Gallery gallery = (O7Gallery) activity.findViewById(R.id.gridPicker);
			gallery.activity = activity;
			gallery.presenter = this;
			// Shown by PickerPageSelectedListener once the first page is selected.
			activity.findViewById(R.id.closeGridPicker).setVisibility(View.GONE);
		} else {
			// Forces portrait only when the screen is landscape and the scaleFactor string is
			// exactly "1.0".
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& activity.getString(R.string.scaleFactor).equals("1.0")) {
				orientationLocked = true;
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			activity.getLayoutInflater().inflate(R.layout.grid_html, container);
			WebView webView = (WebView) activity.findViewById(R.id.gridWebView);
			webView.setWebViewClient(new PromoWebViewClient(this));
			webView.getSettings().setJavaScriptEnabled(true);
			// False whenever portrait was just requested, even though the current configuration
			// still reports landscape.
			boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& !orientationLocked;
			// Parameters are appended with "&", so the stored URL must already carry a query;
			// requestTs makes each load a distinct URL.
			webView.loadUrl(gridHtmlUrl + (landscape ? "&landscape=true" : "") + "&requestTs="
					+ System.currentTimeMillis());
			activity.findViewById(R.id.closeGridHtml).setOnTouchListener(new GridCloseListener(this));
		}
		container.setVisibility(View.VISIBLE);
		logEvent("GridShow");
	}

	@Override
	protected void disableInternal() {
		if (orientationLocked) {
			orientationLocked = false;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		container.setVisibility(View.GONE);
		// Emptying the container lets canEnableInternal's child-count check pass on the next
		// enable.
		container.removeAllViews();
		pageLayouts = null;
		GridManager.markGridShown(activity);
		if (screenListener != null) {
			screenListener.onGridScreenAction();
		}
	}

	/**
	 * On each gallery layout: the pages are built again from the stored grid data, the first one
	 * at once and the others just after.
	 */
	void onGalleryLayout() {
		// A layout pass arriving after disable is ignored.
		if (!isActive()) {
			return;
		}
		// Reparsed on every layout, so installed badges and exclusions reflect the current package
		// state.
		parseGridData(readGridData(activity));
		O7Gallery gallery = (O7Gallery) activity.findViewById(R.id.gridPicker);
		pageLayouts = new ArrayList<TableLayout>();
		// The adapter wraps the new list itself, so pages added later by setupGallery show after
		// the adapter is notified.
		adapter = new GridPageAdapter(pageLayouts);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new PickerPageSelectedListener(this));
		activity.findViewById(R.id.closeGridPicker).setOnTouchListener(new GridCloseListener(this));
		activity.findViewById(R.id.gridPickerPrev).setOnTouchListener(new GalleryPrevListener(this, gallery));
		activity.findViewById(R.id.gridPickerNext).setOnTouchListener(new GalleryNextListener(this, gallery));
		gallery.setUnselectedAlpha(255);
		// Builds only page 0, or nothing when pageCount is 0.
		addPages(gallery, 0, 1);
		adapter.notifyDataSetChanged();
		gallery.postDelayed(new PageRefreshRunnable(this, adapter), 500);
	}

	/**
	 * Adds the pages after the first one, up to pageCount.
	 */
	void setupGallery(int pageCount) {
		O7Gallery gallery = (O7Gallery) activity.findViewById(R.id.gridPicker);
		if (gallery != null && pageLayouts != null) {
			initialized = true;
			// Starts at the number of pages already built, so none is duplicated: with one built
			// and pageCount 3, pages 1 and 2 are added.
			addPages(gallery, pageLayouts.size(), pageCount);
		}
	}

	/**
	 * The selection fired by a rebuilt gallery is not logged as a page view.
	 */
	void updatePageTracker() {
		initialized = false;
	}

	private void addPages(O7Gallery gallery, int start, int end) {
		// Clamped to pageCount, so asking for more pages than exist is harmless.
		for (int j = start; j < Math.min(end, pageCount); j++) {
			TableLayout page = new TableLayout(activity);
			if (j == 0) {
				// revealed by its first selection
				page.setVisibility(View.INVISIBLE);
			}
			page.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			page.setPadding(0, gallery.getVerticalOffset(), 0, 0);
			TextView title = new TextView(activity);
			title.setText(pages.get(j).getTitle());
			title.setTextColor(Color.WHITE);
			title.setTypeface(null, Typeface.BOLD);
			title.setShadowLayer(1, 1, 1, Color.BLACK);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FunNetworkUtils.dpToPx(activity, 24));
			title.setPadding(0, 0, 0, gallery.getExtraPadding());
			page.addView(title);
			for (int r = 0; r < ROWS; r++) {
				TableRow row = new TableRow(activity);
				for (int c = 0; c < COLUMNS; c++) {
					// Cell (r, c) of page j reads item 9j + 3r + c; page 1, row 2, column 0 reads
					// item 15.
					RelativeLayout cell = createItemView(gallery, ROWS * COLUMNS * j + COLUMNS * r + c);
					row.addView(cell);
					((TableRow.LayoutParams) cell.getLayoutParams()).weight = 1;
				}
				page.addView(row);
			}
			// Pages are appended in order, so list position equals gallery position.
			pageLayouts.add(page);
		}
	}

	private RelativeLayout createItemView(O7Gallery gallery, int index) {
		GridAppItem item = items.get(index);
		RelativeLayout cell = new RelativeLayout(activity);
		cell.setLayoutParams(new TableRow.LayoutParams(FunNetworkUtils.dpToPx(activity, 85),
				FunNetworkUtils.dpToPx(activity, 88)));
		// A padding item has a null title and yields an empty cell of full size that keeps the
		// table aligned.
		if (item.getTitle() == null) {
			return cell;
		}
		ImageView icon = new ImageView(activity);
		// index + 999 is unique across the grid and lets the title be placed below the icon.
		icon.setId(index + 999);
		try {
			// Requests the "114.png" variant of a "57.png" icon, from the URL cache or by
			// download; any failure leaves the icon blank.
			icon.setImageDrawable(FunNetworkUtils.loadDrawable(activity,
					new URL(item.getIconUrl().replace("57.png", "114.png"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				FunNetworkUtils.dpToPx(activity, 57), FunNetworkUtils.dpToPx(activity, 57));
		iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iconParams.topMargin = FunNetworkUtils.dpToPx(activity, 14);
		cell.addView(icon, iconParams);
		boolean isSelfApp = item.getFriendId().equals(packageName);
		icon.setOnTouchListener(new GridIconClickListener(this, gallery, isSelfApp, item));
		// The running app gets the send badge, other installed apps get the install badge, apps
		// not installed get none.
		if (isSelfApp || FunNetworkUtils.isAppInstalled(activity, item.getFriendId())) {
			ImageView badge = new ImageView(activity);
			badge.setImageResource(isSelfApp ? R.drawable.send : R.drawable.install);
			RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
					FunNetworkUtils.dpToPx(activity, 36), FunNetworkUtils.dpToPx(activity, 36));
			badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			cell.addView(badge, badgeParams);
		}
		TextView title = new TextView(activity);
		title.setTextColor(Color.WHITE);
		title.setShadowLayer(1, 1, 1, Color.BLACK);
		title.setText(item.getTitle());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FunNetworkUtils.dpToPx(activity, 12));
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.BELOW, index + 999);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		cell.addView(title, titleParams);
		return cell;
	}

	private GridAppItem toItem(JSONObject json) throws Exception {
		// A missing key throws, which the caller treats as a bad item; the store URL goes through
		// the host override.
		return new GridAppItem(json.getString("title"), json.getString("description"),
				json.getString("friendId"),
				ReportUrlBuilder.applyHostOverride(json.getString("storeUrl"),
						ReportUrlBuilder.isApps2Enabled(activity)),
				json.getString("iconUrl"));
	}

	private static boolean isHidden(JSONObject json) {
		// Only the string "1" hides an item; a missing flag counts as "0".
		return "1".equals(json.optString("hidden", "0"));
	}

	/**
	 * Fills the items and pages, group by group. The running app leads its group and its twin
	 * leads its own; when the running app is hidden, neither leads and the twin is listed like
	 * any other app. A group is padded with empty cells to whole pages. Hidden and excluded apps
	 * are left out; malformed groups or items are skipped.
	 */
	void parseGridData(String gridData) {
		// Lists are reset first, so unparseable data leaves no items and pageCount 0.
		items = new ArrayList<GridAppItem>();
		pages = new ArrayList<GridPage>();
		JSONArray groups;
		try {
			groups = new JSONArray(gridData);
		} catch (Exception e) {
			pageCount = 0;
			return;
		}
		// The first pass gathers every friendId for the paid-twin exclusion and sets selfHidden if
		// the running app is hidden in any group.
		Set<String> friendIds = new HashSet<String>();
		boolean selfHidden = false;
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.optJSONObject(i);
			// Non-object groups count as empty here and fail the second pass's getJSONObject,
			// dropping that group.
			JSONArray groupItems = group == null ? new JSONArray() : HttpUtil.getJsonArray(group, "appGroupItems");
			for (int j = 0; j < groupItems.length(); j++) {
				JSONObject item = groupItems.optJSONObject(j);
				if (item != null && item.has("friendId")) {
					friendIds.add(item.optString("friendId"));
					selfHidden |= packageName.equals(item.optString("friendId")) && isHidden(item);
				}
			}
		}
		boolean twinDistinct = !packageName.equals(alternatePackageName);
		int perPage = ROWS * COLUMNS;
		for (int i = 0; i < groups.length(); i++) {
			// Marks where this group begins, for padding and for rollback on failure.
			int start = items.size();
			try {
				JSONObject group = groups.getJSONObject(i);
				String title = group.getString("title");
				String id = group.getString("id");
				JSONArray groupItems = HttpUtil.getJsonArray(group, "appGroupItems");
				JSONObject self = HttpUtil.findJsonObject(groupItems, "friendId", packageName);
				// The running app leads only when it is hidden in no group at all.
				if (self != null && !selfHidden) {
					items.add(toItem(self));
				}
				JSONObject twin = twinDistinct
						? HttpUtil.findJsonObject(groupItems, "friendId", alternatePackageName) : null;
				if (twin != null && !isHidden(twin) && !selfHidden) {
					items.add(toItem(twin));
				}
				for (int k = 0; k < groupItems.length(); k++) {
					try {
						JSONObject json = groupItems.getJSONObject(k);
						String friendId = json.getString("friendId");
						// The running app is never listed here; the twin is listed in its own
						// place only when the running app is hidden, otherwise it already leads.
						if (!friendId.equals(packageName) && (!friendId.equals(alternatePackageName) || selfHidden)
								&& !isHidden(json)
								&& !FunNetworkUtils.isExcludedFromGrid(activity, friendId, friendIds)) {
							items.add(toItem(json));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A group of 11 apps is padded to 18 items, two pages; an empty group adds no
				// items and no page.
				while ((items.size() - start) % perPage != 0) {
					items.add(new GridAppItem());
				}
				for (int m = 0; m < (items.size() - start) / perPage; m++) {
					pages.add(new GridPage(title, id, BACKGROUNDS[i % BACKGROUNDS.length]));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Drops the failing group's partial items so later groups keep starting on a page
				// boundary.
				items.subList(start, items.size()).clear();
			}
		}
		// Equals pages.size(), since every group contributes whole pages only.
		pageCount = items.size() / perPage;
	}
}

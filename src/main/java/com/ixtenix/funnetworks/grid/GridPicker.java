/*
 * Shows either a paged grid of app icons, read from the cached "gridData" JSON, or an HTML grid in
 * a web view when GridManager supplies a URL. showViewInternal inflates one of the two layouts
 * into the container. buildGrid, run on the UI thread by reloadGrid, needs the native layout
 * already inflated because it looks up its views. It parses the data into gridItems and gridPages,
 * builds the first page at once and the rest after a delay, and wires listeners that call back
 * into logEvent, hideView and openUrl. hideViewInternal empties the container, which is what lets
 * showViewInternal succeed again.
 */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.funnetworks.ui.ShowHideView;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.IntentLauncher;
import com.ixtenix.showmeyourtonguefree.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class GridPicker extends ShowHideView {
	
	public static final String TAG = GridPicker.class.getName();
	
	// When set, the next page selection is not logged.
	boolean skipNextPageLog;
	
	private int containerId;
	private String packageName; // device package
	/**
	 * The alternate package's entry is prepended to its group or shown among normal items only in
	 * the cases parseGridData picks out.
	 */
	private String alternatePackageName;
	/**
	 * All cells in page order, padded with empty items so that each group fills whole pages of
	 * rows*columns cells.
	 */
	private LinkedList<GridAppItem> gridItems;
	/**
	 * Number of full pages, equal to gridItems.size() / (rows*columns). It clamps addPages and
	 * sizes the page-dot strip.
	 */
	protected int pageCount;
	/**
	 * One entry per page, in the same order as pageLayouts, holding the group title, group id and
	 * background.
	 */
	LinkedList<GridPage> gridPages;
	/**
	 * True only while showViewInternal has forced portrait, so that hideViewInternal knows to
	 * restore landscape.
	 */
	private boolean orientationLocked = false;

	private int rows = 3;
	private int columns = 3;
	/**
	 * Chosen per group by group index modulo the array length, so groups 0, 1, 2 and 3 get
	 * default, blue, red and default.
	 */
	private int[] backgrounds = new int[] {R.drawable.grid_bg_default, R.drawable.grid_bg_blue, R.drawable.grid_bg_red};
	/**
	 * Backing list of the gallery adapter. addPages appends to it, and it is set to null on hide.
	 */
	private List<TableLayout> pageLayouts;
	
	protected Activity activity;
	
	/**
	 * The container view must already be in the activity's layout, because it is looked up and
	 * given a touch listener right away.
	 */
	public GridPicker(Activity activity, int containerId){
		super();
		this.activity = activity;
		this.containerId = containerId;
		
		View container = activity.findViewById(containerId);
		// Consumes every touch on the container so taps on the grid do not reach views behind it.
		container.setOnTouchListener(new ConsumeTouchListener(this));
		
		packageName = activity.getPackageName();
		alternatePackageName = FunNetworkUtils.getAlternatePackageName(packageName, false);
	}
	
	/**
	 * Holds a URL stored by GridWebViewClient in web mode until openPendingUrl is called.
	 */
	private String pendingUrl;
	
	/**
	 * Subclasses can return true so that links tapped in the HTML grid are stored with
	 * setPendingUrl and reported through onUrlHandled instead of opened at once.
	 */
	public boolean isWebMode(){
		return false;
	}
	
	public void onUrlHandled(){
	}
	
	public final void setPendingUrl(String pendingUrl){
		this.pendingUrl = pendingUrl;
	}
	public final void openPendingUrl(){
		openUrl(pendingUrl);
	}
	
	/**
	 * Returns true whatever IntentLauncher does.
	 */
	public final boolean openUrl(String url){
		IntentLauncher.openUri(activity, Uri.parse(url));
		return true;
	}
	
	/**
	 * Posts buildGrid to the UI thread, because it creates and attaches views.
	 */
	public final void reloadGrid() {
		activity.runOnUiThread(new LoadGridRunnable(this));
	}
	
	public final void buildGrid() {
		final O7Gallery gallery;
		String response = null;
		try {
			response = FunNetworkUtils.readFile(activity, "gridData");
		} catch (IOException e1) {
		}
		// A read or parse failure is ignored. On a first call pageCount then stays 0, so addPages
		// builds no pages.
		try { parseGridData(new JSONArray(response)); } 
		catch (Exception e) { }

		gallery = (O7Gallery) activity.findViewById(R.id.gridPicker);
		pageLayouts = new ArrayList<TableLayout>();
		// The adapter gets the same list that addPages appends to, and each append is followed by
		// notifyDataSetChanged.
		GridPageAdapter adapter = new GridPageAdapter(pageLayouts);
		gallery.setAdapter(adapter);
		OnItemSelectedListener pageSelectedListener = new PageSelectedListener(this);
		gallery.setOnItemSelectedListener(pageSelectedListener);
		final View closeGrid = (View) activity.findViewById(R.id.closeGridPicker);
		closeGrid.setOnTouchListener(new CloseGridPickerListener(this));
		
		final View prevPage = (View) activity.findViewById(R.id.gridPickerPrev);
		prevPage.setOnTouchListener(new PrevPageListener(this, gallery));
		
		final View nextPage = (View) activity.findViewById(R.id.gridPickerNext);
		nextPage.setOnTouchListener(new NextPageListener(this, gallery));
		
		gallery.setUnselectedAlpha(255);

		// the first page is built now, the rest after a short delay
		addPages(0, 1);
		adapter.notifyDataSetChanged();
		
		Runnable pageBuilder = new InitialPageRunnable(this, adapter);
		
		// After 500 ms, builds pages 1 to pageCount-1 on the UI thread.
		gallery.postDelayed(pageBuilder, 500);
		
		logEvent("GridShow");
	}
	
	/**
	 * Builds one cell of 85 by 88 dp. An item with a null title gives an empty cell of the same
	 * size, so rows stay aligned.
	 */
	private RelativeLayout createItemView(int itemIndex){
		RelativeLayout ll;
		
		final GridAppItem item = gridItems.get(itemIndex);
		ll = new RelativeLayout(activity);
		
		ll.setLayoutParams(new TableRow.LayoutParams(FunNetworkUtils.dpToPx(activity, 85),
				FunNetworkUtils.dpToPx(activity, 88)));

		
		if (item.getTitle() != null) {
			ImageView iconView = new ImageView(activity);
			// The id is derived from the index so the title can be placed below the icon; index 4
			// gives id 1003.
			iconView.setId(itemIndex + 999);
			URL imageUrl = null;
			try {
				// use the high-resolution icon
				imageUrl = new URL(item.getIconUrl().replace("57.png", "114.png"));
				// Icon load errors are only printed, which leaves an icon view with no image that
				// still responds to touch.
				Drawable drawable = FunNetworkUtils.loadDrawable(activity, imageUrl);
				iconView.setImageDrawable(drawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					FunNetworkUtils.dpToPx(activity, 57),
					FunNetworkUtils.dpToPx(activity, 57));
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.topMargin = FunNetworkUtils.dpToPx(activity, 14);
			iconView.setLayoutParams(params);
			ll.addView(iconView);

			// The current app's own entry gets a send badge that opens the share intent. Other
			// installed apps get the install badge, and apps that are not installed get no badge.
			boolean isSelfApp = item.getFriendId().equals(packageName);
			final O7Gallery gallery = (O7Gallery) activity.findViewById(R.id.gridPicker);
			iconView.setOnTouchListener(new AppIconListener(this, gallery, isSelfApp, item));
			
			if (isSelfApp || FunNetworkUtils.isAppInstalled(activity, item.getFriendId())) {
				ImageView imageGear = new ImageView(activity);
				imageGear.setImageResource(isSelfApp?R.drawable.send:R.drawable.install);
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						FunNetworkUtils.dpToPx(activity, 36),
						FunNetworkUtils.dpToPx(activity, 36));
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								
				imageGear.setLayoutParams ( lp );
				ll.addView(imageGear);
				
				if(isSelfApp){
					imageGear.setOnTouchListener(new TellFriendListener(this, item));
				}
			}

			TextView textView = new TextView(activity);
			textView.setTextColor(Color.WHITE);
			textView.setShadowLayer(1, 1, 1, Color.BLACK);
			textView.setText(item.getTitle());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FunNetworkUtils.dpToPx(activity, 12));
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			
			ll.addView(textView);
			
			RelativeLayout.LayoutParams lp = 
				(RelativeLayout.LayoutParams)textView.getLayoutParams();
						
			// This cast works because addView gave the TextView RelativeLayout.LayoutParams from
			// ll.
			lp.addRule(RelativeLayout.BELOW, itemIndex + 999);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
		}
		
		return ll;
	}
	
	/**
	 * Appends layouts for pages start to end-1 to pageLayouts; the caller must notify the adapter
	 * afterwards. Does nothing if the grid layout is not inflated.
	 */
	final void addPages(int start, int end) {
		final O7Gallery gallery = (O7Gallery) activity.findViewById(R.id.gridPicker);
		
		if ( gallery == null) return;
		// Clamping means buildGrid's addPages(0, 1) builds nothing when pageCount is 0.
		if (end > pageCount) end = pageCount;
		for (int j = start; j < end; j++) {

			TableLayout tl;
			tl = new TableLayout(activity);

			if ( j == 0 ) {

				// the first page is not drawn until it gets selected, but it still takes part in layout
				tl.setVisibility(View.INVISIBLE);

			}
			
			
			tl.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			
			tl.setPadding(0, gallery.getVerticalOffset(), 0, 0);
			
			TextView textView = new TextView(activity);
			textView.setText(gridPages.get(j).getTitle());
			textView.setTextColor(Color.WHITE);
			textView.setTypeface(null, Typeface.BOLD);
			textView.setShadowLayer(1, 1, 1, Color.BLACK);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FunNetworkUtils.dpToPx(activity, 24));
			textView.setPadding(0, 0, 0, gallery.getExtraPadding());
			tl.addView(textView);
			
			for (int i = 0; i < rows; i++) {
				TableRow tr;
				tr = new TableRow(activity);
				
				for(int k = 0; k < columns; k++) {
					RelativeLayout ll;

					// The cell index is page*rows*columns + row*columns + column; with 3 by 3,
					// page 1, row 2, column 0 gives 9+6+0 = 15. Each group is padded to whole
					// pages, so every index below pageCount*9 exists.
					ll = createItemView((rows * columns) * j + columns * i + k + 1 - 1);
					tr.addView(ll);
					((TableRow.LayoutParams)ll.getLayoutParams()).weight = 1;
				}
				
				tl.addView(tr);
			}
			
			pageLayouts.add(tl);
		}

	}
	
	/**
	 * Makes three passes over the groups. The first collects every friendId, the second finds this
	 * app's entry and the alternate's entry, and the third builds gridItems and gridPages group by
	 * group. A group that throws is skipped, as is a single bad item in the last pass.
	 */
	private void parseGridData(JSONArray jArray) {
		// Holds every friendId listed in any group, and is passed to
		// FunNetworkUtils.isExcludedFromGrid.
		Set<String> installedFriendIds = new HashSet<String> ();
		
		gridItems = new LinkedList<GridAppItem>();
		gridPages = new LinkedList<GridPage>();
		
		JSONArray jArrayGroup = null;
		
		for (int i = 0; i < jArray.length(); i++) {
			try {
				jArrayGroup = HttpUtil.getJsonArray(jArray.getJSONObject(i), "appGroupItems");
				
				for (int j = 0; j < jArrayGroup.length(); j++) {
					JSONObject jObjectItem = null;
					try {
						jObjectItem = jArrayGroup.getJSONObject(j);
						String friendId = jObjectItem.getString("friendId");
						installedFriendIds.add(friendId);
					} catch (Exception e) {
					}
				}				
			} catch (Exception e) {
			}
		}
		
		String deviceAppId = null;
		GridAppItem deviceAppItem = null;
		String alternateDeviceAppId = null;
		GridAppItem alternateDeviceAppItem = null;
		boolean deviceAppHidden=false;
		boolean alternateDeviceAppHidden=false;
		
		// If an entry appears in several groups, the last group wins, because each later match
		// overwrites the id and item.
		for (int i = 0; i < jArray.length(); i++) {
			try {
				jArrayGroup = HttpUtil.getJsonArray(jArray.getJSONObject(i), "appGroupItems");
				
				JSONObject jObjectItem = HttpUtil.findJsonObject(jArrayGroup, "friendId", packageName);
			
				if(jObjectItem!=null){
					deviceAppId = jArray.getJSONObject(i).getString("id");
					deviceAppItem = new GridAppItem(jObjectItem.getString("title"),
							jObjectItem.getString("description"), 
							jObjectItem.getString("friendId"),
							ReportUrlBuilder.applyHostOverride(jObjectItem.getString("storeUrl"),
									ReportUrlBuilder.isApps2Enabled(activity)
							),
							jObjectItem.getString("iconUrl"));
					
					// A missing hidden field counts as visible; only the string "1" hides an
					// entry.
					String hidden = jObjectItem.has("hidden")?jObjectItem.getString("hidden"):"0";
					deviceAppHidden = hidden.equals("1");
				}
				
				//handle alternate package
				
				jObjectItem = HttpUtil.findJsonObject(jArrayGroup, "friendId", alternatePackageName);
				
				if(jObjectItem!=null){
					alternateDeviceAppId = jArray.getJSONObject(i).getString("id");
					alternateDeviceAppItem = new GridAppItem(jObjectItem.getString("title"),
							jObjectItem.getString("description"), 
							jObjectItem.getString("friendId"),
							ReportUrlBuilder.applyHostOverride(jObjectItem.getString("storeUrl"),
									ReportUrlBuilder.isApps2Enabled(activity)
							),
							jObjectItem.getString("iconUrl"));
					
					String hidden = jObjectItem.has("hidden")?jObjectItem.getString("hidden"):"0";
					alternateDeviceAppHidden = hidden.equals("1");
				}
			} catch (Exception e) {
			}
		}
		
		//if device app is hidden, hide the pages where it lives
		
		if(deviceAppHidden){
			// Hiding this app's entry also drops the prepended alternate entry. The alternate can
			// then appear only through the normal item loop below.
			deviceAppId = null;
			deviceAppItem = null;
			alternateDeviceAppId = null;
			alternateDeviceAppItem = null;
		}
		
		if(alternateDeviceAppHidden){
			alternateDeviceAppId = null;
			alternateDeviceAppItem = null;
		}
		
		for (int i = 0; i < jArray.length(); i++) {
			try {
				String title = jArray.getJSONObject(i).getString("title");
				String id = jArray.getJSONObject(i).getString("id");
				// Size before this group is added, used later to count how many pages the group
				// produced.
				int j = gridItems.size();
				jArrayGroup = HttpUtil.getJsonArray(jArray.getJSONObject(i), "appGroupItems");

				// This app's entry goes first in its own group, ahead of that group's listed
				// items.
				if (deviceAppId != null && deviceAppItem != null && id.equals(deviceAppId)) {
					gridItems.add(deviceAppItem);
				}
				
				
				// When both package names are equal, the alternate is not added a second time.
				if(!packageName.equals(alternatePackageName)){
					if(alternateDeviceAppId != null && alternateDeviceAppItem != null && 
							id.equals(alternateDeviceAppId)){
						gridItems.add(alternateDeviceAppItem);
					}
				}
				
				for (int k = 0; k < jArrayGroup.length(); k++) {
					try {
						JSONObject jObjectItem = jArrayGroup.getJSONObject(k);
		
						String text = jObjectItem.getString("title");
						String description = jObjectItem.getString("description");
						String pkgName = jObjectItem.getString("friendId");
						String storeUrl = ReportUrlBuilder.applyHostOverride(jObjectItem.getString("storeUrl"),
								ReportUrlBuilder.isApps2Enabled(activity)
						);
						String iconUrl = jObjectItem.getString("iconUrl");
						String hidden = jObjectItem.has("hidden")?jObjectItem.getString("hidden"):"0";
						
						//show the alternate device app only if the device app is hidden and it is not
						if ( !pkgName.equals(packageName) && ( !pkgName.equals(
								alternatePackageName ) || (
										deviceAppHidden && !alternateDeviceAppHidden
								)) && 
								!FunNetworkUtils.isExcludedFromGrid(activity, pkgName, installedFriendIds) &&
								!hidden.equals("1") ) {
							// An item is added only if it is not this app, is not excluded by
							// FunNetworkUtils, is not hidden, and is not the alternate unless this
							// app is hidden and the alternate is not. Visible entries for this app
							// and the alternate were already placed at the start of the group.
							GridAppItem item = new GridAppItem(text,  description, pkgName, storeUrl, iconUrl);
							gridItems.add(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Pads with empty items up to the next multiple of rows*columns, so 13 items
				// become 18. Every earlier group was padded too, so the overall remainder equals
				// this group's remainder.
				if ( gridItems.size()%(rows*columns) != 0 ) {
					for (int p = gridItems.size()%(rows*columns); p < rows*columns; p++) {
						gridItems.add(new GridAppItem());
					}
				}
				
				// Adds one GridPage for each page this group produced, all sharing its title, id
				// and background. A group that added no items adds no pages, and 13 items padded
				// to 18 add two.
				for (int m = 0; m < (gridItems.size() - j)/(rows*columns); m++) {
					gridPages.add(new GridPage(title, id, backgrounds[i % backgrounds.length]));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Always a whole number of pages, since every group is padded.
		pageCount = gridItems.size() / (rows * columns);
	}
	
	/**
	 * Whether the grid can be shown; subclasses answer for their app.
	 */
	public boolean isAvailable() {
		return true;
	}

	public void showPromo() {
	}

	/**
	 * The promo shown in place of the grid was closed.
	 */
	public void onPromoClosed() {
		hideView();
	}

	@Override
	protected boolean showViewInternal() {
		// The native grid is shown only if the cached data exists, is a non-empty JSON array and
		// passes isGridDataValid. The HTML grid skips these checks.
		if ( GridManager.getGridHtmlUrl(activity) == null ) {

			String response = null;
			try {
				response = FunNetworkUtils.readFile(activity, "gridData");
			} catch (IOException e1) {
			}
			
			if ( response == null ) return false;
			try { 
				if (new JSONArray(response).length() == 0 ) return false;

				if ( !FunNetworkUtils.isGridDataValid(activity, response) ) return false;
			} 
			catch (Exception e) { return false; } 
			
		}
		
		ViewGroup rl = (ViewGroup)activity.findViewById(containerId);
		// A container that already has children means the grid is on screen, so a second show is
		// refused; hideViewInternal clears it.
		if (rl.getChildCount() > 0 ) {
			return false;
		} else {
			if ( GridManager.getGridHtmlUrl(activity) == null ) {

				activity.getLayoutInflater().inflate(R.layout.grid, rl);
				
				O7Gallery gallery = (O7Gallery)activity.findViewById(R.id.gridPicker);
				gallery.activity = activity;
				// Gives the gallery the activity and this picker to call back into.
				gallery.callback = this;

				View closeGrid = (View) activity.findViewById(R.id.closeGridPicker);
				// Stays hidden until PageSelectedListener first shows a page.
				closeGrid.setVisibility(View.GONE);
			} else {
				//lock screen to portrait
				if ((activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
						&& (activity.getString(R.string.scaleFactor).equals("1.0"))) {
					// Locks only when in landscape and the scaleFactor resource is exactly "1.0".
					// The flag tells hideViewInternal to undo the lock.
					orientationLocked = true;
					activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				
				activity.getLayoutInflater().inflate(R.layout.grid_html, rl);
				WebView webView = (WebView) activity.findViewById(R.id.gridWebView);
				webView.setWebViewClient(new GridWebViewClient(this));
				
				webView.getSettings().setJavaScriptEnabled(true);

				
				// After a lock, the landscape parameter is not sent even while the configuration
				// still reads landscape. Parameters are joined with '&', so the stored URL must
				// already carry a query part.
				String gridHtmlUrl = GridManager.getGridHtmlUrl(activity) +
						(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !orientationLocked?"&landscape=true":"")
				;

				// A fresh timestamp makes every request URL different.
				gridHtmlUrl += "&requestTs=" + System.currentTimeMillis();

				
				webView.loadUrl(gridHtmlUrl);

				// lets the user close the HTML grid
				
				View closeHtml = activity.findViewById(R.id.closeGridHtml);
				closeHtml.setOnTouchListener(new CloseGridHtmlListener(this));
			}

			rl.setVisibility(View.VISIBLE);
			return true;
		}
	}
	
	@Override
	protected boolean hideViewInternal() {
		// Restores a landscape orientation after showViewInternal's portrait lock, using sensor
		// landscape from Gingerbread on.
		if (orientationLocked) {
			orientationLocked = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		ViewGroup rl = (ViewGroup)activity.findViewById(containerId);
		rl.setVisibility(View.GONE);
		
		// Reset so that the first page selection after the next show is logged.
		skipNextPageLog = false;
		
		if (rl.getChildCount() > 0) {
			// Emptying the container lets the next showViewInternal pass its child check.
			rl.removeAllViews();
		}
		
		// Drops the page views; buildGrid creates a new list on the next build.
		pageLayouts = null;
		logEvent("GridClose");
		// Each hide is recorded with GridManager as the grid having been shown.
		GridManager.markGridShown(activity);
		
		return true;
	}
	
}

/*
 * Shows a deprecated About page inside a container view. The public constructor resolves a
 * localized HTML asset and detects large screens. showViewInternal inflates the info layout, wires
 * the social, upgrade, close, settings and child mode controls, and loads the page into a WebView.
 * hideViewInternal detaches those listeners and empties the container. Several listener classes in
 * this package keep a back reference to this view and read its proxy and pageTitle. Ads are tied
 * to the view's lifetime through pres, which showViewInternal creates and hideViewInternal hides
 * and clears, so a hide must follow a show.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixtenix.funnetworks.ui.ShowHideView;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.AdVisibilityController;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.Switch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

@Deprecated
public class AboutView extends ShowHideView {
	
	private static final String TAG = AboutView.class.getName();

	/** Indicates whether this is paid version of app. */
	private boolean paid;

	/** The view container. */
	private int containerId;

	/** Page url. */
	private String pageUrl;
	/**
	 * When non-null, this is wrapped in a div and inserted before the closing html tag, and it
	 * makes showViewInternal read the page as text instead of loading its URL.
	 */
	private String extraHtml;
	private boolean pendingLoad = false;
	/**
	 * Computed once in the public constructor. When true, the page's body tag gets the ipad class,
	 * which also forces the text-based load.
	 */
	private boolean isTablet = false;
	/**
	 * FacebookClickListener also uses this as the format argument it substitutes into the stored
	 * Facebook URL.
	 */
	protected String pageTitle;

	/** The proxy reference to use for getting views. */
	protected MainProxy proxy;

	// Ad Visibility controller.
	private AdVisibilityController pres;

	/** The upgrade button is shown only when this is set. */
	private String iapuUrl;

	/**
	 * Stores values only; the public constructor chains here once the localized asset URL is
	 * built.
	 */
	private AboutView(String pageUrl,
						MainProxy proxy,
						int containerId,
						String pageTitle) {
		this.proxy = proxy;
		this.containerId = containerId;
		this.pageTitle = pageTitle;
		this.pageUrl = pageUrl;
	}

	public AboutView(MainProxy proxy,
						int containerId,
						String pageTitle,
						boolean paid) {
		// resolveLocalizedPath is static because it runs inside this() before the instance exists.
		// It receives proxy as the Activity used for asset lookups, and it picks pabout.html for
		// paid builds and about.html otherwise.
		this("file:///android_asset/" + resolveLocalizedPath(paid ? "info/pabout.html" : "info/about.html", proxy),
				proxy, containerId, pageTitle);
		this.paid = paid;

		// Detect tablet device
		DisplayMetrics metrics = proxy.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float widthInch = (width / metrics.density);
		float heightInch = (height / metrics.density);
		// The smaller of the two screen sides, in pixels divided by density. For example, 1600 by
		// 2560 at density 2.0 gives 800 and 1280, so minInch is 800.
		float minInch = widthInch < heightInch ? widthInch : heightInch;

		// The example's 800 passes this threshold and sets isTablet, while 720 by 1280 at density
		// 2.0 gives 360 and 640, leaving it false.
		if (minInch >= 720) {
			isTablet = true;
		} else {
			isTablet = false;
		}
	}

	/**
	 * IapuClickListener calls this before the view hides. createDialog(-14) is tried only when
	 * createDialog(-11) returns null, and the event is logged only when both return null.
	 */
	public final void trackUpgradeStarted() {
		
		// Log only when neither dialog is returned.
		if (proxy.createDialog(-11) == null
				&& proxy.createDialog(-14) == null) {
			Analytics.logEvent("UpgradeStarted");
		}
	}

	/**
	 * Tries the language-and-country variant first, then the language-only variant, and returns
	 * the first one the asset manager can open, falling back to the given path. With locale de_AT
	 * and info/about.html it tries info/about-de-rAT.html, then info/about-de.html.
	 */
	private static String resolveLocalizedPath(String path, Activity proxy) {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		// English language is global path, no need to check for localized version
		if (language.equals("en")) {
			return path;
		}

		String path1 = buildLocalizedName(path, language, country);
		String path2 = buildLocalizedName(path, language, null);

		String[] files = {path1, path2};
		for (String file : files) {
			try {
				// Opening and closing at once only tests that the asset exists; an IOException
				// moves on to the next candidate.
				proxy.getAssets().open(file).close();
				return file;
			} catch (IOException ex) {
				continue;
			}
		}

		return path;
	}

	/**
	 * Inserts -language and -rCountry before the last dot, skipping null parts. The path must
	 * contain a dot, as both asset names passed from the constructor do.
	 */
	private static String buildLocalizedName(String path, String language,
			String country) {
		if (language != null || country != null) {
			int dot = path.lastIndexOf(".");

			StringBuilder builder = new StringBuilder();
			builder.append(path.substring(0, dot));
			if (language != null) {
				builder.append("-").append(language);
			}
			if (country != null) {
				builder.append("-r").append(country);
			}
			builder.append(path.substring(dot));
			path = builder.toString();
		}
		return path;
	}

	@Override
	protected boolean showViewInternal() {
		
		// Enable ads on this window.
		pres = new AdVisibilityController(this);
		pres.show();

		ViewGroup container = (ViewGroup) proxy.findViewById(containerId);

		// Check if we are already showing the help.
		if (container.getChildCount() > 0) {
			// A non-empty container means the page is already shown, so nothing is inflated a
			// second time.
			return false;
		}

		proxy.getLayoutInflater().inflate(R.layout.info, container);

		// Social links come from the prefs file. Each button is shown only when its key exists and
		// social features are not disabled; otherwise it is set GONE.
		SharedPreferences prefs = proxy.getSharedPreferences("prefs", 0);
		if(prefs.contains("aboutFBUrl") && !TalkingFriendsApplication.isSocialDisabled()){
			ImageView iw = (ImageView) proxy.findViewById(R.id.facebookButton);
			iw.setVisibility(View.VISIBLE);
			iw.setOnTouchListener(new FacebookClickListener(this, prefs));
		}else{
			ImageView iw = (ImageView) proxy.findViewById(R.id.facebookButton);
	        iw.setVisibility(View.GONE);
		}
		if(prefs.contains("aboutTWUrl") && !TalkingFriendsApplication.isSocialDisabled()){
			ImageView iw = (ImageView) proxy.findViewById(R.id.twitterButton);
			iw.setVisibility(View.VISIBLE);
			iw.setOnTouchListener(new TwitterClickListener(this, prefs));
		}else{
			ImageView iw = (ImageView) proxy.findViewById(R.id.twitterButton);
	        iw.setVisibility(View.GONE);
		}
        if(prefs.contains("subscriptionEmail") && !TalkingFriendsApplication.isSocialDisabled()){
        	ImageView iw = (ImageView) proxy.findViewById(R.id.mailButton);
			iw.setVisibility(View.VISIBLE);
			iw.setOnTouchListener(new MailClickListener(this));
		}else{
			ImageView iw = (ImageView) proxy.findViewById(R.id.mailButton);
	        iw.setVisibility(View.GONE);
		}

        // The data store null test must come before isEnabled. The upgrade button also needs
        // iapuUrl set and a non-paid build.
        if (iapuUrl != null && !paid && proxy.getDataStore() != null && proxy.getDataStore().isEnabled()) {
        	ImageView iw = (ImageView) proxy.findViewById(R.id.iapuButton);
        	iw.setVisibility(View.VISIBLE);
        	iw.setOnTouchListener(new IapuClickListener(this));
        } else {
        	ImageView iw = (ImageView) proxy.findViewById(R.id.iapuButton);
	        iw.setVisibility(View.GONE);
        }

		container.setOnTouchListener(new ConsumeTouchListener(this));
		WebView w = (WebView) container.findViewById(R.id.infoWeb);
		// Color 0 is fully transparent, so the WebView draws no background of its own.
		w.setBackgroundColor(0);
		// setLayerType exists only from API 11, hence the version guard.
		if (Build.VERSION.SDK_INT >= 11) {
			w.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		w.setWebViewClient(new AboutWebViewClient(this));

		// Extra HTML and tablet styling both need to edit the markup, so the asset is read into a
		// string; otherwise the URL loads directly.
		if (extraHtml != null || isTablet) {
			final StringBuilder total = new StringBuilder();
			String line;
			try {
				InputStream inputStream = proxy.getAssets().open(pageUrl.replace("file:///android_asset/", ""));
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
				BufferedReader r = new BufferedReader(inputStreamReader);

				while ((line = r.readLine()) != null) {
					total.append(line + "\n");
				}
				r.close();
			} catch (Exception ex) {
				// A read failure only prints the trace. Whatever text was read, possibly none, is
				// still loaded below.
				ex.printStackTrace();
			}

			String html = total.toString();
			if (extraHtml != null) {
				// This is plain text replacement: if the page lacks a literal </html>, the extra
				// HTML is not added.
				html = html.replace("</html>", "<div class=\"outfit7about\">" + extraHtml + "</div></html>");
			}

			if(isTablet){
				// Only a bare <body> tag is matched; a body tag with attributes is left unchanged.
				html = html.replace("<body>", "<body class=\"ipad\">");
			}

			// Using the asset info folder as the base URL lets relative links and images in the
			// page resolve as they would with loadUrl.
			w.loadDataWithBaseURL("file:///android_asset/info/", html, "text/html", "UTF-8", null);
		} else {
			w.loadUrl(pageUrl);
		}
		w.scrollTo(0, 0);

		// Set callbacks.
		((ImageView) proxy.findViewById(R.id.infoClose))
				.setOnTouchListener(new CloseClickListener(this));

		// Set callback for More Settings button.
		proxy.findViewById(R.id.moreSettingsButton).setOnClickListener(new MoreSettingsClickListener(this));

		// Child mode is stored in the packageName_preferences file, the same one ChildModeOnView
		// reads, not in the prefs file used above.
		SharedPreferences childModePrefs = proxy
				.getSharedPreferences(proxy.getPackageName() + "_preferences", 0);
		Switch onoff = (Switch) proxy.findViewById(R.id.childModeCheckbox);
		onoff.setChecked(childModePrefs.getBoolean("childMode", false));
		onoff.setOnCheckedChangeListener(new AboutChildModeListener(this, childModePrefs));

		((ImageView) proxy.findViewById(R.id.infoBg)).setImageDrawable(proxy.getResources()
				.getDrawable(R.drawable.info_background));

		// Set visible
		container.setVisibility(View.VISIBLE);
		
		return true;
	}

	@Override
	protected boolean hideViewInternal() {
		ViewGroup container = (ViewGroup) proxy.findViewById(containerId);
		container.setOnTouchListener(null);
		((ImageView) proxy.findViewById(R.id.infoClose)).setOnTouchListener(null);
		container.setVisibility(View.GONE);
		// Button listeners are cleared through findViewById before removeAllViews, because the
		// buttons can no longer be found in the container once they are removed.
		container.findViewById(R.id.facebookButton).setOnTouchListener(null);
		container.findViewById(R.id.twitterButton).setOnTouchListener(null);
		container.findViewById(R.id.mailButton).setOnTouchListener(null);
		container.findViewById(R.id.iapuButton).setOnTouchListener(null);

		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}

		Analytics.logEvent("AboutScreen", "clicked", "close");

		// Disable ads on this window.
		pres.hide();
		// pres is set only by showViewInternal, so this relies on a prior show. Clearing it lets
		// the next show create a fresh controller.
		pres = null;
		
		return true;
	}
}

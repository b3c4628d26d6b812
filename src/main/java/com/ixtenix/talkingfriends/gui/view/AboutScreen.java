/*
 * Shows an about panel inside the host's content group, as a subclass of AbstractToggle whose
 * enable step builds the panel and whose disable step tears it down. Enabling reads the "prefs"
 * shared preferences to decide which social and mail buttons appear. It loads a localized HTML
 * asset into a WebView, patched in memory for tablets or extra HTML. It wires a child-mode switch
 * to the package's default preferences file and pauses the shared state. Disabling detaches
 * listeners, removes the views and resumes that state, while the click handlers in sibling classes
 * reach back through the public mainProxy field and the title field.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.Switch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class AboutScreen extends AbstractToggle {

    /**
     * Set by the constructors and inserted into the stored URL by FacebookClickListener2 through
     * String.format.
     */
    protected String title;

    private String url;
    private String extraHtml;
    /**
     * Set once in the public constructor; when true the page body gets the ipad class.
     */
    private boolean isTablet = false;
    public MainProxy mainProxy;
    private String iapuUrl;
    private boolean iapuHidden;

    private AboutScreen(String url, MainProxy mainProxy, String title) {
        this.mainProxy = mainProxy;
        this.title = title;
        this.url = url;
    }

    /**
     * Replaces the infoBg image with the info_background drawable. The view is found through
     * mainProxy, so the info layout must already be inflated. Returns this for chaining.
     */
    public AboutScreen setBackground() {
        ((ImageView) (mainProxy.findViewById(R.id.infoBg))).setImageDrawable(mainProxy.getResources().getDrawable(R.drawable.info_background));
        return this;
    }

    public AboutScreen(MainProxy mainProxy, String title, boolean afterTrial) {
        // The localized path is resolved before the delegating constructor runs, so the asset
        // lookup happens during construction using the current default locale.
        this("file:///android_asset/" + resolveLocalizedPath("info/about.html", mainProxy), mainProxy, title);
        iapuHidden = false;
        DisplayMetrics displayMetrics = mainProxy.getResources().getDisplayMetrics();

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Pixels are converted to dp and the shorter side is used, so the result does not depend
        // on orientation. Example: 1080 x 1920 px at density 3.0 gives 360 x 640 dp, smallest side
        // 360, not a tablet; 1280 x 800 px at density 1.0 gives 800, a tablet.
        float widthDp = width / displayMetrics.density;
        float heightDp = height / displayMetrics.density;
        float screenWidthDp = Math.min(widthDp, heightDp);

        // the smallest side of at least 720dp is treated as a tablet layout
        if (screenWidthDp < 720d) {
            isTablet = false;
        } else {
            isTablet = true;
        }
    }

    /**
     * Logs UpgradeStarted only when createDialog(-11) returns null and then createDialog(-14) also
     * returns null; the second call is made only if the first returned null.
     */
    public final void notifyUpgradeStarted() {
        if (mainProxy.createDialog(-11) == null) {
            if (mainProxy.createDialog(-14) == null) {
                Analytics.logEvent("UpgradeStarted");
            }
        }
    }

    /**
     * Picks the most specific asset that exists for the default locale: language plus country,
     * then language alone, else the base path. English skips the probing and always gets the base
     * path. Example: de_AT with info/about.html tries info/about-de-rAT.html, then
     * info/about-de.html.
     */
    private static String resolveLocalizedPath(String basePath, Activity activity) {
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (!lang.equals("en")) {
            String[] paths = new String[]{
                    buildLocalizedPath(basePath, lang, country),
                    buildLocalizedPath(basePath, lang, null)};
            for (String path : paths) {
                try {
                    // Opening the stream is the existence check; it is closed at once because only
                    // success matters.
                    activity.getAssets().open(path).close();
                    return path;
                } catch (IOException e) {
                    // asset missing, try the next candidate
                }
            }
        }
        return basePath;
    }

    /**
     * Inserts -lang and -rCOUNTRY before the last dot of basePath, so the path must contain a dot
     * or substring throws. A null part is left out, while an empty country string still appends
     * -r.
     */
    private static String buildLocalizedPath(String basePath, String lang, String country) {
        if (lang == null && country == null) {
            return basePath;
        }
        int dotIndex = basePath.lastIndexOf(".");
        StringBuilder builder = new StringBuilder();
        builder.append(basePath.substring(0, dotIndex));
        if (lang != null) {
            builder.append("-").append(lang);
        }
        if (country != null) {
            builder.append("-r").append(country);
        }
        return builder.append(basePath.substring(dotIndex)).toString();
    }

    @Override
    protected final boolean canEnableInternal() {
        return true;
    }

    @Override
    protected final boolean canDisableInternal() {
        // Dismisses dialog -1, the same id the close, upgrade and settings handlers dismiss, and
        // never refuses.
        mainProxy.dismissDialogById(-1);
        return true;
    }

    @Override
    protected void enableInternal() {
        ViewGroup contentGroup = mainProxy.getContentGroup();
        // Inflating only into an empty group keeps a second enable from stacking a second copy of
        // the layout; disableInternal empties the group so the next enable rebuilds it.
        if (contentGroup.getChildCount() <= 0) {
            mainProxy.getLayoutInflater().inflate(R.layout.info, contentGroup);
            SharedPreferences preferences = mainProxy.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            // Each of the social and mail buttons is shown only when its preference key exists and
            // social features are not disabled; otherwise it is set to GONE so it takes no space.
            if (preferences.contains("aboutFBUrl") && !TalkingFriendsApplication.isSocialDisabled()) {
                ImageView img = (ImageView) mainProxy.findViewById(R.id.facebookButton);
                img.setVisibility(View.VISIBLE);
                img.setOnTouchListener(new FacebookClickListener2(this, preferences));
            } else {
                ((ImageView) mainProxy.findViewById(R.id.facebookButton)).setVisibility(View.GONE);
            }
            if (preferences.contains("aboutTWUrl") && !TalkingFriendsApplication.isSocialDisabled()) {
                ImageView imgx = (ImageView) mainProxy.findViewById(R.id.twitterButton);
                imgx.setVisibility(View.VISIBLE);
                imgx.setOnTouchListener(new TwitterClickListener2(this, preferences));
            } else {
                ((ImageView) mainProxy.findViewById(R.id.twitterButton)).setVisibility(View.GONE);
            }
            if (preferences.contains("subscriptionEmail") && !TalkingFriendsApplication.isSocialDisabled()) {
                ((ImageView) mainProxy.findViewById(R.id.mailButton)).setVisibility(View.VISIBLE);
                ((ImageView) mainProxy.findViewById(R.id.mailButton)).setOnTouchListener(new NewsletterClickListener(this));
            } else {
                ((ImageView) mainProxy.findViewById(R.id.mailButton)).setVisibility(View.GONE);
            }
            // The iapu button needs a URL, no hide flag, and a data store that exists and reports
            // ready; any failing condition hides it. The null check comes first so isReady is
            // never called on null.
            if (iapuUrl == null || iapuHidden || mainProxy.getDataStore() == null || !mainProxy.getDataStore().isReady()) {
                ((ImageView) mainProxy.findViewById(R.id.iapuButton)).setVisibility(View.GONE);
            } else {
                ImageView img = (ImageView) mainProxy.findViewById(R.id.iapuButton);
                img.setVisibility(View.VISIBLE);
                img.setOnTouchListener(new IapuClickListener2(this));
            }
            // Consumes every touch on the panel so taps do not reach views beneath it.
            contentGroup.setOnTouchListener(new BlockTouchListener(this));
            WebView infoWeb = (WebView) contentGroup.findViewById(R.id.infoWeb);
            infoWeb.setBackgroundColor(Color.TRANSPARENT);
            // Software layering is applied only from API 11, where setLayerType exists; older
            // devices lack the method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                infoWeb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            infoWeb.setWebViewClient(new ReloadingWebViewClient(this));
            // Either modification needs the raw HTML, so the asset is read as UTF-8 text and
            // loaded as data; otherwise the WebView loads the asset URL directly.
            if (extraHtml != null || isTablet) {
                StringBuilder contents = new StringBuilder();
                try {
                    InputStreamReader is = new InputStreamReader(mainProxy.getAssets().open(this.url.replace("file:///android_asset/", "")), "UTF-8");
                    BufferedReader reader = new BufferedReader(is);
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line endings, so a newline is added back to keep the
                        // text's line structure.
                        contents.append(line + "\n");
                    }
                    reader.close();
                } catch (Exception e) {
                    // A read failure is only printed; whatever was read so far, possibly nothing,
                    // is still loaded.
                    e.printStackTrace();
                }
                String contentsString = contents.toString();
                if (extraHtml != null) {
                    // String.replace substitutes every occurrence; if the page has no </html> tag
                    // the extra HTML is not added.
                    contentsString = contentsString.replace("</html>", "<div class=\"outfit7about\">" + extraHtml + "</div></html>");
                }
                if (isTablet) {
                    // Only a body tag written exactly as <body>, with no attributes, receives the
                    // class.
                    contentsString = contentsString.replace("<body>", "<body class=\"ipad\">");
                }
                // The base URL makes relative links and stylesheets in the page resolve against
                // the info asset folder, as they would with loadUrl.
                infoWeb.loadDataWithBaseURL("file:///android_asset/info/", contentsString, "text/html", "UTF-8", null);
            } else {
                infoWeb.loadUrl(this.url);
            }
            infoWeb.scrollTo(0, 0);
            (mainProxy.findViewById(R.id.infoClose))
                    .setOnTouchListener(new CloseClickListener2(this));
            mainProxy.findViewById(R.id.moreSettingsButton).setOnClickListener(
                    new SettingsClickListener(this));
            // This file name matches the one Android's default shared preferences use, and mode 0
            // is MODE_PRIVATE; the childMode flag defaults to off when absent.
            SharedPreferences mainPreferences = mainProxy.getSharedPreferences(mainProxy.getPackageName() + "_preferences", 0);
            Switch switchChildModeCheckbox = (Switch) mainProxy.findViewById(R.id.childModeCheckbox);
            boolean childModeOn = mainPreferences.getBoolean("childMode", false);
            switchChildModeCheckbox.setChecked(childModeOn);
            switchChildModeCheckbox.setOnCheckedChangeListener(new ChildModeCheckListener2(this, mainPreferences));
            setBackground();
            contentGroup.setVisibility(View.VISIBLE);
            // Paused last, after the panel is visible; disableInternal resumes it with the
            // application's resume state.
            MainProxy.sharedState.pause();
        }
    }

    @Override
    protected void disableInternal() {
        ViewGroup contentGroup = mainProxy.getContentGroup();
        // Listeners are cleared before the views are removed so the detached views hold no
        // reference back to this screen.
        contentGroup.setOnTouchListener(null);
        (mainProxy.findViewById(R.id.infoClose)).setOnTouchListener(null);
        contentGroup.setVisibility(View.GONE);
        contentGroup.findViewById(R.id.facebookButton).setOnTouchListener(null);
        contentGroup.findViewById(R.id.twitterButton).setOnTouchListener(null);
        contentGroup.findViewById(R.id.mailButton).setOnTouchListener(null);
        contentGroup.findViewById(R.id.iapuButton).setOnTouchListener(null);
        if (contentGroup.getChildCount() > 0) {
            contentGroup.removeAllViews();
        }
        MainProxy.sharedState.resume(TalkingFriendsApplication.getResumeState());
        // Logged on every disable, whichever path closed the panel.
        Analytics.logEvent("AboutScreen", "clicked", "close");
    }
}

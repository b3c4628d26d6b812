package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.showmeyourtonguefree.R;

import org.springframework.util.Assert;

/**
 * HTML news view.
 * <p>
 * The content is loaded from a url into a WebView that is shown with a close
 * button on top.
 */
public abstract class AbstractNewsHtmlView extends AbstractToggle {

    /**
     * TAG for logging usage.
     */
    private static final String TAG = AbstractNewsHtmlView.class.getName();

    /**
     * Activity in which the news is shown.
     */
    final Activity activity;

    /**
     * Must be set through setPreloadFlag before enabling, because enableInternal dereferences it.
     */
    private PreloadFlag preloadFlag;

    private final int placeholderId;

    /**
     * The actual web view object that will handle the html news content.
     */
    WebView webView;

    long loadRequestedTime;

    long loadFinishedTime;

    String eventLabel;

    /**
     * Flag to indicate if html content is preloaded.
     */
    boolean preloaded = false;

    /**
     * Set once the Init() script has been run after a layout pass.
     */
    boolean initialized = false;

    /**
     * Listener notified when the page has finished loading.
     */
    PageLoadListener pageListener;

    /**
     * The requested orientation was locked to portrait while the news is shown.
     */
    private boolean orientationLocked = false;

    /**
     * @param activity    Activity in which the news is shown.
     * @param containerId Ignored; the soft view placeholder is used.
     */
    public AbstractNewsHtmlView(Activity activity, int containerId) {
        this.activity = activity;
        this.placeholderId = R.id.newsSoftViewPlaceholder;
    }

    /**
     * Start loading html page
     *
     * @param url News html url
     * @return false if loading the page could not be started, true otherwise
     */
    final boolean preload(String eventLabel, String url, PageLoadListener listener) {

        this.eventLabel = eventLabel;
        this.pageListener = listener;

        boolean result = false;

        // Preload is refused while the view is active, so the page on screen is never reloaded.
        if (!isActive()) {

            // show only once per preload
            preloaded = false;

            // A null url returns false, with preloaded already reset.
            if (url != null) {
                // Created lazily and reused across preloads. Closing destroys and nulls it, so the
                // next preload builds a new one.
                if (webView == null) {
                    webView = new PreloadWebView(this, activity);
                    webView.setWebViewClient(new NewsWebViewClient(this));
                    WebSettings webSettings = webView.getSettings();
                    // Enable javascript
                    webSettings.setJavaScriptEnabled(true);
                }
                loadRequestedTime = System.currentTimeMillis();
                // requestTs is joined with "&", so url must already have a query, e.g. "a?id=1"
                // becomes "a?id=1&requestTs=123".
                webView.loadUrl(url + "&requestTs=" + loadRequestedTime);
                result = true;
            }
        }

        return result;
    }

    /**
     * Logic to handle HTML news screen view show.
     */
    @Override
    protected final void enableInternal() {
        // Enabling is allowed only after onPageFinished has set preloaded; otherwise Assert.state
        // throws IllegalStateException.
        Assert.state(preloaded, "HTML news cannot be shown; HTML content is not preloaded");

        ViewGroup placeholder = (ViewGroup) activity.findViewById(this.placeholderId);

        if (placeholder.getChildCount() <= 0) {
            // Landscape with a scale factor of "1.0" locks to portrait until disable restores it.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                         && activity.getString(R.string.scaleFactor).equals("1.0")) {
                orientationLocked = true;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            activity.getLayoutInflater().inflate(R.layout.news_html_fullscreen, placeholder);

            final long openedTime = System.currentTimeMillis();
            // The close button is revealed one second later, only if still active.
            placeholder.findViewById(R.id.closeNewsHtml).setVisibility(View.GONE);
            placeholder.findViewById(R.id.closeNewsHtml).setOnTouchListener(
                        new HtmlCloseListener(this, openedTime));
            placeholder.postDelayed(new HtmlCloseButtonRevealer(this, placeholder), 1000);

            // Reset so the first layout in the new parent runs Init() again.
            initialized = false;

            ViewGroup webview = (ViewGroup) placeholder.findViewById(R.id.newsWebViewPlaceholder);

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                         && !activity.getString(R.string.scaleFactor).equals("1.0")) {
                RelativeLayout.LayoutParams wvParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                // Other landscape scales narrow the area to height / 1.5, e.g. 720 px gives 480
                // px.
                wvParams.width = Math.round(dm.heightPixels / 1.5f);
                webview.setLayoutParams(wvParams);
            }

            RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                         RelativeLayout.LayoutParams.MATCH_PARENT,
                         RelativeLayout.LayoutParams.MATCH_PARENT);
            // webView must be non-null and detached from any earlier parent.
            webview.addView(webView, webViewParams);

            placeholder.setVisibility(View.VISIBLE);

            preloadFlag.setPreloaded(true);

            onNewsShown();

            logEvent("NewsScreen", "NewsShown", this.eventLabel);
        }
    }

    /**
     * Logic to handle news screen view hide.
     */
    @Override
    protected final void disableInternal() {
        if (orientationLocked) {
            orientationLocked = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        ViewGroup placeholder = (ViewGroup) activity.findViewById(this.placeholderId);

        ViewGroup webview = (ViewGroup) placeholder.findViewById(R.id.newsWebViewPlaceholder);
        // Detach so the web view can be added again on the next enable.
        webview.removeView(this.webView);

        placeholder.setVisibility(View.GONE);
        if (placeholder.getChildCount() > 0) {
            placeholder.removeAllViews();
        }

        onNewsHidden();
    }

    /**
     * Check if the preloading has finished
     *
     * @return Whether content is preloaded
     */
    final boolean isPreloaded() {
        return preloaded;
    }


    @Override
    protected final boolean canEnableInternal() {
        return true;
    }

    @Override
    protected final boolean canDisableInternal() {
        // Every disable request notifies the subclass through onDismiss before approving.
        onDismiss();
        return true;
    }

    public final void setPreloadFlag(PreloadFlag flag) {
        this.preloadFlag = flag;
    }

    protected void onNewsShown() {
    }

    protected void onNewsHidden() {
    }

    /**
     * Called by the close button, by any navigation from the page, and on each disable request.
     */
    protected abstract void onDismiss();
}

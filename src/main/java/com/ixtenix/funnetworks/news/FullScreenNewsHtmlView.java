/*
 * Shows a preloaded WebView full-screen inside a placeholder view group and removes it again, as a
 * ShowHideView. Showing inflates the news layout into an empty placeholder, hides the close
 * button, schedules CloseButtonRevealer to reveal it a second later and then attaches webView;
 * hiding detaches webView and empties the placeholder. In landscape the activity is either locked
 * to portrait or the web view's width is narrowed, and the lock is undone on hide. The close
 * button's NewsHtmlCloseListener reads webView, eventLabel and the timing fields of this object.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.ui.ShowHideView;
import com.ixtenix.showmeyourtonguefree.R;

import org.springframework.util.Assert;

public class FullScreenNewsHtmlView extends ShowHideView {

    private static final String TAG = FullScreenNewsHtmlView.class.getName();

    /**
     * Must be true before showing, or showViewInternal fails its assertion.
     */
    private boolean preloaded = false;

    /**
     * Reset to false each time the news layout is inflated.
     */
    private boolean pageReady = false;

    /**
     * The Activity in which the news is shown.
     */
    final Activity activity;

    /**
     * The requested orientation was locked to portrait while the news is shown.
     */
    private boolean orientationLocked = false;

    private final int placeholderId;

    WebView webView;

    /**
     * createdTime and loadRequestedTime are the base of the dtWait and dtLoad values sent on
     * close.
     */
    long createdTime;

    long loadRequestedTime;

    String eventLabel;

    public FullScreenNewsHtmlView(Activity activity, int placeholder) {
        this.activity = activity;
        this.placeholderId = placeholder;
    }

    @Override
    protected boolean showViewInternal() {
        // Spring's Assert.state throws IllegalStateException with this message when the content is
        // not preloaded.
        Assert.state(preloaded, "HTML news cannot be shown; HTML content is not preloaded");

        boolean result = false;

        ViewGroup placeholder = (ViewGroup) activity.findViewById(this.placeholderId);

        // A non-empty placeholder means the news is already on screen, so nothing is inflated and
        // false is returned.
        if (placeholder.getChildCount() <= 0) {
            // With scale factor "1.0", landscape is handled by forcing portrait; the flag lets
            // hideViewInternal undo the lock.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                         && activity.getString(R.string.scaleFactor).equals("1.0")) {
                orientationLocked = true;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            activity.getLayoutInflater().inflate(R.layout.news_html_fullscreen, placeholder);

            final long openedTime = System.currentTimeMillis();
            // The close button starts hidden; the runnable posted below reveals it after 1000 ms
            // if the view is still shown.
            placeholder.findViewById(R.id.closeNewsHtml).setVisibility(View.GONE);
            placeholder.findViewById(R.id.closeNewsHtml).setOnTouchListener(
                        new NewsHtmlCloseListener(this, openedTime));
            placeholder.postDelayed(new CloseButtonRevealer(this, placeholder), 1000);

            pageReady = false;

            ViewGroup webview = (ViewGroup) placeholder.findViewById(R.id.newsWebViewPlaceholder);

            // Other scale factors keep landscape and set the web view container's width to the
            // screen height divided by 1.5, so a 720 px high screen gives 480 px.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                         && !activity.getString(R.string.scaleFactor).equals("1.0")) {
                RelativeLayout.LayoutParams wvParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                wvParams.width = Math.round(dm.heightPixels / 1.5f);
                webview.setLayoutParams(wvParams);
            }

            RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                         RelativeLayout.LayoutParams.MATCH_PARENT,
                         RelativeLayout.LayoutParams.MATCH_PARENT);
            // webView must be non-null and have no parent, since addView refuses a child that is
            // already attached.
            webview.addView(webView, webViewParams);

            placeholder.setVisibility(View.VISIBLE);

            logEvent("NewsScreen", "NewsShown", eventLabel);

            result = true;
        }

        return result;
    }

    @Override
    protected boolean hideViewInternal() {
        // Restores landscape; API 9 and later get sensor landscape, which also allows the reversed
        // landscape side.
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
        // webView sits in a nested container, so removeAllViews on the placeholder alone would
        // leave it attached to that container; removing it here frees it to be added again.
        webview.removeView(this.webView);

        placeholder.setVisibility(View.GONE);
        if (placeholder.getChildCount() > 0) {
            placeholder.removeAllViews();
        }

        return true;
    }

    final boolean isPreloaded() {
        return preloaded;
    }
}

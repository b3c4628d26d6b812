package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.FunNetworkUtils;

import java.net.URL;

import junit.framework.Assert;

/**
 * Decides whether a news item may be shown in this session from a timed wait, the shared preload
 * flag, the stored news data in "prefs" and the required connectivity.
 */
public class NewsController {

    /** The log tag. */
    private static final String TAG = NewsController.class.getName();

    // Statics

    /** Initial news wait time, in ms. Used to wait for news that have only been downloaded. */
    private static final long MAX_NEWS_WAIT_TIME_MS = 15 * 1000;

    /**
     * Wait limit used instead of MAX_NEWS_WAIT_TIME_MS after setExtendedWait(true).
     */
    private static final long MAX_NEWS_WAIT_TIME_EXT_MS = 30 * 1000;

    // Views
    /** Native view. */
    private final NewsView view;
    
    /** HTML view. */
    private final AbstractNewsHtmlView presenter;

    /** Preload flag. */
    private PreloadFlag gate;

    /** News activity. */
    private final Activity activity;

    private PageLoadListener callback;

    // Helper fields

    /** Start time of the wait period, in ms; -1 if waiting has not started. */
    private long  waitStartMs  = -1;

    /**
     * Read at every timed check, so changing it during a wait changes the limit used for that
     * wait.
     */
    private boolean extendedWait;

    /** Fresh install flag. Used to prevent news showing on fresh app install. */
    private boolean freshInstall = false;

    // Constructors

    /**
     * Creates this controller.
     *
     * @param a Activity instance.
     */
    public NewsController(Activity a, NewsView view, AbstractNewsHtmlView presenter) {

        activity   = a;
        this.view = view;
        this.presenter  = presenter;


        // Constructor
        gate = new PreloadFlag();
        waitTimedOut = false;

        waitStartMs  = -1;

        // Check fresh application install. Fresh install is a missing newsFreshInstall key in prefs.
        // If new install is detected, set flag key and prevent news from showing; otherwise allow showing news.
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The key is written right away, so only the first controller after install sees it
        // missing. This instance keeps freshInstall true and never shows news.
        freshInstall = !prefs.contains("newsFreshInstall");
        if (freshInstall) {
        	SharedPreferences.Editor e = prefs.edit();
        	e.putBoolean("newsFreshInstall", false);
        	// commit() writes synchronously, so the key is stored before the constructor returns.
        	e.commit();
        }
        
        // Both views get the same flag instance, so a preload marked by either one stops this
        // controller from offering news.
        if (view != null) {
            view.setGate(gate);
        }
        
        if (presenter != null) {
            presenter.setPreloadFlag(gate);
        }
    }


    // Public methods

    /**
     * Starts the wait period.
     * <p/>
     * Instructs the controller to start waiting for news. News are shown if they are downloaded, there is an active
     * internet connection or a connection until a specific timeout. Once a news item is shown, an internal flag is
     * set and another news is no longer shown in the same session.
     * <p/>
     * News are shown when the {@link NewsController#canShowNews(boolean)} method returns true. Before calling the
     * method initially, call {@link NewsController#startWaiting()} to start the waiting period.
     */
    public final void startWaiting() {

        // Calling again restarts the timer but leaves waitTimedOut as it is, so a timeout already
        // reached still blocks canShowNews.
        waitStartMs  = System.currentTimeMillis();
    }

    /**
     * Checks if news can be shown.
     * <p/>
     * Call this method initially to start a process of waiting for a news to download. Once this method returns true,
     * news can be shown if there is an active internet connection.
     * <p/>
     * Before calling the method initially, call {@link NewsController#startWaiting()} to start the waiting period.
     *
     * @param waited Indicates if we are currently waiting for an operation to succeed.
     * @return True if news can be shown. False otherwise.
     */
    public final boolean canShowNews(boolean waited) {

        return evaluateShowNews(waited, false);
    }

    public final boolean canShowNewsOverride(boolean waited, boolean override) {

        return evaluateShowNews(waited, override);
    }

    
    /**
     * Never cleared once set. After a timeout only the override path can return true.
     */
    private boolean waitTimedOut = false;

    /**
     * Checks run in order, and the first one that fails decides the result.
     */
    private boolean evaluateShowNews(boolean waited, boolean override) {

        boolean showNews = false;

        if (waitStartMs == -1) {

            // News wait period not yet started
            showNews = false;
        } else if (gate.isPreloaded()) {

            // News already preloaded
            showNews = false;
        } else if (waitTimedOut && !override) {

            // Wait timeout
            showNews = false;
        } else {

            if (waited) {

                // News still waiting for download; we may already have waited for more than max wait time
                long maxWaitTimeMs = extendedWait ? MAX_NEWS_WAIT_TIME_EXT_MS : MAX_NEWS_WAIT_TIME_MS;
                // Only checked when waited is true. Example: with a start at 1,000 ms and the
                // 15,000 ms limit, a call at 16,001 ms times out and a call at 16,000 ms does not.
                if (waitStartMs + maxWaitTimeMs < System.currentTimeMillis()) {

                    // Max wait time elapsed
                    new StringBuilder().append("News wait timeout; maxWaitTimeMs=").append(maxWaitTimeMs);

                    waitTimedOut = true;
                    return false;
                }
            }

            // News not preloaded and max wait time not yet elapsed
            SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            showNews = isNewsEligible(prefs);

            // HTML news is used when an HTML URL is stored and a presenter exists. Otherwise the
            // native view and its cached image are required.
            boolean newsHtmlUrlExists = prefs.contains("fullScreenNewsHtmlUrl") && presenter != null;

            // Native news need the big image to be cached
            if (showNews && !newsHtmlUrlExists) {
                try {
                    // An empty or malformed "imageBigUrl" makes the URL constructor throw. The
                    // catch leaves showNews true, so a failed check does not block the news.
                    showNews = showNews && FunNetworkUtils.getCachedFile(activity, new URL(prefs.getString("imageBigUrl", ""))) != null;

                } catch (Exception e) {
                    // Image check failed; continue with the remaining checks
                }
            }

            if (showNews && newsHtmlUrlExists) {
                showNews = presenter.isPreloaded();
            }

            if (showNews) {

                // A missing key counts as "none". Any value other than "none", "any" or "wifi"
                // reaches the last branch and blocks the news.
                String requiredConnectivity = prefs.getString("requiredConnectivity", "none");
                if (requiredConnectivity.equals("none")) {
                    showNews = true;
                } else {

                    boolean isOnline = FunNetworkUtils.isOnline(activity);
                    if (requiredConnectivity.equals("any")
                            && isOnline) {
                        showNews = true;
                    } else if (requiredConnectivity.equals("wifi")
                            && isOnline
                            && FunNetworkUtils.isWifiConnected(activity)) {
                        showNews = true;
                    } else {
                        new StringBuilder().append("News required connectivity false; requiredConnectivity=")
                                .append(requiredConnectivity)
                                .append(", online=")
                                .append(isOnline);

                        showNews = false;
                    }
                }
            }
        }
        return showNews;
    }
    
    /**
     * Preloads HTML news.
     * <p/>
     * Starts preloading the HTML news if news are eligible and there is an active internet connection.
     *
     * @return True if preloading was started. False otherwise.
     */
    public final boolean showHtmlNews() {
        
        boolean preloading = false;
        final SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (isNewsEligible(prefs)) {
    
            boolean newsHtmlUrlExists = prefs.contains("fullScreenNewsHtmlUrl") && presenter != null;

            if (!newsHtmlUrlExists) {
                // Assert.fail throws AssertionFailedError, so this branch ends in an exception
                // rather than returning false.
                Assert.fail("HTML news is no longer supported!");
            } else {
                if (FunNetworkUtils.isOnline(activity)) {
                    // The listener from setCallback is passed through and is null if it was never
                    // set. Whatever preload returns becomes the result.
                    preloading = presenter.preload(prefs.getString("appId",""),
                            prefs.getString("fullScreenNewsHtmlUrl", null), callback);
                }
            }
        }
        return preloading;
    }

    /**
     * News eligible check.
     *
     */
    private boolean isNewsEligible(SharedPreferences prefs) {
                                
        boolean newsEligible = true;
        
        // Entry: Do not show news if grid download is in progress.
        if (GridManager.isDownloadInProgress()) {
            newsEligible = false;
        }
        
        // If news download complete, but not preloaded, check:
        // a) if news source application is already installed
        // b) if news has already been shown, or this is a fresh install
        // c) if news is valid; validity is 6 days after download time
        if (newsEligible) {

            final String appId = prefs.getString("appId", "");

            // A missing "appId" is checked as an empty package name.
            if (FunNetworkUtils.isAppInstalled(activity, appId)) {
                
                // News already installed
                new StringBuilder().append("App is already installed; appId=").append(appId);

                newsEligible = false;
            } else if (prefs.getBoolean("shown", false) || freshInstall) {

                // News already shown or is fresh install
                newsEligible = false;
            } else {

                // News second check: is news still valid
                final long downloaded = prefs.getLong("newsDownloaded", 0);
                final long now = System.currentTimeMillis();
                // 6 * 86,400 * 1,000 = 518,400,000 ms, which fits in an int, so the int product
                // does not overflow before widening.
                final long validWindowMs = 6 * 86400 * 1000;
                
                // A missing or non-positive download time counts as expired. Example: downloaded
                // at 1,000 ms and checked at 518,401,001 ms gives a difference of 518,400,001,
                // which is past the window.
                if (downloaded <= 0 || now - downloaded > validWindowMs) {

                    // News no longer valid
                    newsEligible = false;
                }
            }
        }
        
        return newsEligible;
    }


	public final void setExtendedWait(final boolean extendedWait) {
		this.extendedWait = extendedWait;
	}


	public final void setCallback(final PageLoadListener callback) {
		this.callback = callback;
	}

}

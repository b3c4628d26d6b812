package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.FunNetworkUtils;

import java.net.URL;

/**
 * News handler.
 * <p>
 * Decides whether news can be shown and shows it either as a dialog or as HTML content.
 */
public class NewsScreenManager {

    /**
     * TAG for logging usage.
     */
    private static final String TAG = NewsScreenManager.class.getName();

    /**
     * Activity that shows the news.
     */
    private Activity activity;

    /**
     * Flag to indicate that news has been shown already.
     */
    private boolean shown;

    /**
     * support for old-style dialog-type news (without HTML content)
     */
    private NewsDialogView dialog;

    /**
     * HTML content view
     */
    private FullScreenNewsHtmlView htmlView;

    /**
     * Flag to indicate that news has already been shown in the current session.
     */
    private boolean sessionShown;

    /**
     * News are not shown while this is -1.
     */
    private long downloadTime;

    /**
     * Returns whether news screen should be shown or not. News should NOT be shown if:
     * - Already shown once
     * - News has not been downloaded or is too old
     * - Already shown in current session
     * - App is already installed
     * - Content is not preloaded or required connectivity is missing
     *
     * @return boolean whether news should be shown or not.
     */
    public final boolean shouldShow() {
        return checkCanShow(false, true);
    }

    /**
     * Handles "canShow" logic.
     *
     * @param force            Unused.
     * @param preferNewsPolicy Unused.
     * @return Whether news can be shown or not.
     */
    private boolean checkCanShow(boolean force, boolean preferNewsPolicy) {

        boolean canShow = false;

        boolean isAppInstalled = false;

        // A downloadTime of -1, or news already shown by this manager, rejects at once without
        // reading preferences.
        if (this.downloadTime != -1 && !shown) {

            SharedPreferences preferences = this.activity.getSharedPreferences("prefs",
                         Activity.MODE_PRIVATE);

            // cleared as soon as one of the conditions below fails
            boolean satisfiesMinimumDuration = true;

            // An ongoing grid download defers the news to a later check.
            boolean isDownloadInProgress = GridManager.isDownloadInProgress();


            if (isDownloadInProgress) {
                satisfiesMinimumDuration = false;
            }

            if (satisfiesMinimumDuration) {
                // check if any target app is installed
                String appId = preferences.getString("appId", "");

                isAppInstalled = FunNetworkUtils.isAppInstalled(activity, appId);

                if (isAppInstalled) {
                    new StringBuilder().append("App is already installed; appId=").append(appId);
                    satisfiesMinimumDuration = false;
                }
            }

            if (satisfiesMinimumDuration) {
                // check if news has already been shown once
                String shownString = preferences.getBoolean("shown", false) ? "true" : "false";

                if ("true".equals(shownString)) {
                    satisfiesMinimumDuration = false;
                }
            }

            if (satisfiesMinimumDuration) {
                // check if news has already been shown during current session
                if (this.sessionShown) {
                    satisfiesMinimumDuration = false;
                }
            }

            if (satisfiesMinimumDuration) {

                // Timestamp in milliseconds; 0 or a missing key means no news is stored.
                long newsDownloaded = preferences.getLong("newsDownloaded", 0);

                if (newsDownloaded <= 0) {
                    // empty news object
                    satisfiesMinimumDuration = false;

                } else {

                    long now = System.currentTimeMillis();
                    long diff = now - newsDownloaded;

                    // Six days is 3600000 * 24 * 6 = 518400000 ms. Exactly six days still passes
                    // because the test is strict; a future timestamp gives a negative diff and
                    // also passes.
                    if (3600000L * 24L * 6L < diff) {
                        // news older than six days - not applicable
                        satisfiesMinimumDuration = false;
                    }
                }
            }

            // check if necessary view/content is preloaded
            if (satisfiesMinimumDuration) {

                // HTML news needs both a stored url and an htmlView. Otherwise the dialog path
                // applies and its big image must already be cached.
                boolean containsHtml = preferences.contains("fullScreenNewsHtmlUrl")
                             && (this.htmlView != null);

                if (!containsHtml) {
                    // A bad imageBigUrl makes new URL throw. The catch then leaves
                    // satisfiesMinimumDuration set.
                    try {
                        if (FunNetworkUtils.getCachedFile(activity,
                                     new URL(preferences.getString("imageBigUrl", ""))) == null) {
                            // image still not preloaded
                            satisfiesMinimumDuration = false;
                        }

                    } catch (Exception e) {
                        // a failed image check does not stop the news
                    }
                } else {
                    if (!this.htmlView.isPreloaded()) {
                        satisfiesMinimumDuration = false;
                    }
                }
            }

            if (satisfiesMinimumDuration) {

                // "none" (the default) always passes, "any" needs a connection, and "wifi" needs a
                // Wi-Fi connection. Any other value rejects.
                String requiredConnectivity = preferences.getString("requiredConnectivity",
                             "none");

                if (requiredConnectivity.equals("none")) {
                    canShow = true;

                } else {

                    boolean online = FunNetworkUtils.isOnline(activity);

                    if (requiredConnectivity.equals("any") && online) {
                        canShow = true;

                    } else if (requiredConnectivity.equals("wifi") && online
                                 && FunNetworkUtils.isWifiConnected(activity)) {
                        // if connectivity is restricted to WIFI, check if device is
                        // connected to WIFI
                        canShow = true;
                    } else {
                        new StringBuilder().append("News required connectivity false; requiredConnectivity=")
                                     .append(requiredConnectivity)
                                     .append(", online=").append(online);
                    }
                }
            }
        }
        return canShow;
    }

    /**
     * Handles News screen show logic.
     *
     * @return Whether news screen was shown or not.
     */
    public final boolean showNews() {

        SharedPreferences preferences = this.activity.getSharedPreferences("prefs",
                     Activity.MODE_PRIVATE);

        // Same test as in checkCanShow, so the kind shown is the kind whose preloading was
        // checked.
        boolean containsHtml = preferences.contains("fullScreenNewsHtmlUrl")
                     && (this.htmlView != null);

        if (!containsHtml) {
            // dialog must be non-null on this path.
            this.dialog.setContent(preferences.getString("title", ""),
                         preferences.getString("description", ""),
                         preferences.getString("okButtonText", ""),
                         preferences.getString("closeButtonText", ""),
                         preferences.getString("appId", ""),
                         preferences.getString("url", ""),
                         preferences.getString("imageBigUrl", ""));
            // shown stays false when showView fails, so a later call may try again.
            this.shown = dialog.showView();

        } else {
            this.shown = htmlView.showView();
        }

        return this.shown;
    }


    public static String getRedirectUrl(String url) {
        String redirectUrl = null;
        Uri uri = Uri.parse(url);
        String rurlCandidate = uri.getQueryParameter("redirectUrl");
        if (rurlCandidate != null) {
            Uri rUri = Uri.parse(rurlCandidate);
            String scheme = rUri.getScheme();
            if (scheme != null) {
                if (scheme.equals("o7wardrobe")) {
                    redirectUrl = rurlCandidate;
                }
            }
        }
        return redirectUrl;
    }
}

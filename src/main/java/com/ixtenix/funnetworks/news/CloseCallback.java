/*
 * Runnable queued by the full-screen close listener that sends one HTTP GET to the close callback
 * url with the timing query appended.
 */
package com.ixtenix.funnetworks.news;

import com.ixtenix.funnetworks.util.HttpUtil;

final class CloseCallback implements Runnable {
    final NewsHtmlCloseListener parent;
    final String closeUrl;
    final String timingQuery;

    CloseCallback(NewsHtmlCloseListener parent, String closeUrl, String timingQuery) {
        this.parent = parent;
        this.closeUrl = closeUrl;
        this.timingQuery = timingQuery;
    }

    @Override
    public final void run() {
        try {
            // The timing query starts with "&", so the combined url only forms a valid query when
            // closeUrl already carries one.
            HttpUtil.get(closeUrl + timingQuery);
            new StringBuilder().append("NewsHtmlViewHelper: Close button callback success: ")
                         .append(closeUrl)
                         .append(timingQuery);
        } catch (Exception e) {
            // Failures are only printed, with no retry.
            e.printStackTrace();
        }
    }
}

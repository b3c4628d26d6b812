/*
 * Runnable queued by HtmlCloseListener that sends one HTTP GET to the close callback url with its
 * timing query.
 */
package com.ixtenix.funnetworks.news;

import com.ixtenix.funnetworks.util.HttpUtil;

final class HtmlCloseCallback implements Runnable {
    final HtmlCloseListener parent;
    final String closeUrl;
    final String timingQuery;

    HtmlCloseCallback(HtmlCloseListener parent, String closeUrl, String timingQuery) {
        this.parent = parent;
        this.closeUrl = closeUrl;
        this.timingQuery = timingQuery;
    }

    @Override
    public final void run() {
        try {
            // Plain concatenation; the query begins with "&", so closeUrl needs its own query
            // string.
            HttpUtil.get(closeUrl + timingQuery);
            new StringBuilder().append("NewsHtmlViewHelper: Close button callback success: ")
                         .append(closeUrl)
                         .append(timingQuery);
        } catch (Exception e) {
            // Errors are printed and then dropped.
            e.printStackTrace();
        }
    }
}

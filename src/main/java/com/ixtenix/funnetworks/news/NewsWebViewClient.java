/*
 * WebViewClient for the HTML news WebView. It marks the owner preloaded when the first page
 * finishes and notifies its listener. It treats any link navigation inside the page as the user
 * choosing the news: it dismisses the news, destroys the WebView and opens the url outside through
 * the handler queue.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.SharedPreferences.Editor;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtenix.funnetworks.util.HandlerQueue;

final class NewsWebViewClient extends WebViewClient {
    final AbstractNewsHtmlView owner;

    NewsWebViewClient(AbstractNewsHtmlView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("o7urlhttp://")) {
            // o7urlhttp:// url falls back to http://
            url = url.replace("o7urlhttp://", "http://");
        }

        owner.onDismiss();
        owner.webView.destroy();
        owner.webView = null;
        Editor editor = owner.activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE).edit();
        editor.putBoolean("shown", true);
        editor.commit();
        owner.logEvent("NewsScreen", "selected",
                String.format("%s %s", "download",
                             owner.eventLabel));
        // the url is opened later through the queue
        HandlerQueue.getInstance().enqueue(new UrlOpenRunnable(this, url));
        // Returning true stops the destroyed WebView from loading the url itself.
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Only the first finished page counts; preload resets preloaded to false, so each preload
        // yields one listener call and one loadFinishedTime.
        if (!owner.preloaded) {
            owner.preloaded = true;
            owner.loadFinishedTime = System.currentTimeMillis();
            if (owner.pageListener != null) {
                owner.pageListener.onPageLoaded();
            }
        }
    }
}

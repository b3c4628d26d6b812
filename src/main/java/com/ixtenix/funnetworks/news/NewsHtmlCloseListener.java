/*
 * Handles release of the full-screen HTML news close button: it hides the view, destroys and
 * clears its WebView, stores "shown" in preferences and logs the close. If a "closeUrl" preference
 * exists, it also queues a CloseCallback reporting timings.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.funnetworks.util.HandlerQueue;

final class NewsHtmlCloseListener extends ColorFilterPressHandler {
    final FullScreenNewsHtmlView owner;
    final long openedTime;

    NewsHtmlCloseListener(FullScreenNewsHtmlView owner, long openedTime) {
        super();
        this.owner = owner;
        this.openedTime = openedTime;
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        owner.hideView();
        owner.webView.destroy();
        // Cleared after destroy so nothing uses the destroyed WebView; showing again needs a new
        // one assigned.
        owner.webView = null;
        Editor editor = owner.activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE).edit();
        editor.putBoolean("shown", true);
        editor.commit();
        owner.logEvent("NewsScreen", "selected",
                String.format("%s %s", "close",
                             owner.eventLabel));

        SharedPreferences prefs = owner.activity.getSharedPreferences(
                     "prefs",
                     Activity.MODE_PRIVATE);
        String callbackUrl = prefs.getString("closeUrl", null);
        if (callbackUrl != null) {
            // Values are in ms: dtClose is the time on screen, dtWait runs from the load request
            // to opening, dtLoad from creation to the load request; e.g. created 0, requested 500,
            // opened 4000, closed 7000 give 3000, 3500 and 500.
            String timingQueryString = "&dtClose=" + (System.currentTimeMillis() - openedTime);
            timingQueryString = timingQueryString
                         + "&dtWait="
                         + (openedTime - owner.loadRequestedTime);
            timingQueryString = timingQueryString
                         + "&dtLoad="
                         + (owner.loadRequestedTime - owner.createdTime);
            // The HTTP request is left to the handler queue.
            HandlerQueue.getInstance().enqueue(new CloseCallback(this, callbackUrl, timingQueryString));
        }
    }
}

/*
 * Handles release of the close button on an AbstractNewsHtmlView: it dismisses the news, destroys
 * and drops the owner's WebView, records in the "prefs" preferences that news was shown and logs
 * the close. When a "closeUrl" is stored, it also queues an HtmlCloseCallback with timings.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.funnetworks.util.HandlerQueue;

final class HtmlCloseListener extends ColorFilterPressHandler {
    final AbstractNewsHtmlView owner;
    final long openedTime;

    HtmlCloseListener(AbstractNewsHtmlView owner, long openedTime) {
        super();
        this.owner = owner;
        this.openedTime = openedTime;
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        owner.onDismiss();
        // After this the owner has no WebView, so the next preload builds a new one before the
        // news can be shown again.
        owner.webView.destroy();
        owner.webView = null;
        Editor editor = owner.activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE).edit();
        // With "shown" set, NewsScreenManager's checks refuse to offer news again.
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
            // All values are in ms: dtClose is the time open, dtWait runs from load finish to
            // opening, dtLoad is the load duration; e.g. requested 1000, finished 1800, opened
            // 5000, closed 9000 give dtClose=4000, dtWait=3200, dtLoad=800.
            String timingQueryString = "&dtClose=" + (System.currentTimeMillis() - openedTime);
            timingQueryString = timingQueryString
                         + "&dtWait="
                         + (openedTime - owner.loadFinishedTime);
            timingQueryString = timingQueryString
                         + "&dtLoad="
                         + (owner.loadFinishedTime - owner.loadRequestedTime);
            // The request runs later from the handler queue, not in the touch handler.
            HandlerQueue.getInstance().enqueue(new HtmlCloseCallback(this, callbackUrl, timingQueryString));
        }
    }
}

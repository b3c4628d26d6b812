/*
 * An HTML news view in its own placeholder; it hands its close to Main by soft view id and sends
 * its events to Analytics.
 */
package com.ixtenix.showmeyourtongue;

import android.app.Activity;

import com.ixtenix.funnetworks.news.AbstractNewsHtmlView;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;

/**
 * The full-screen HTML news, soft view -2; dismissing it closes that soft view.
 */
final class NewsSoftView extends AbstractNewsHtmlView {
    final Main main;

    NewsSoftView(Main main, Activity activity) {
        super(activity, R.id.newsSoftViewPlaceholder);
        this.main = main;
    }

    @Override
    protected final void onDismiss() {
        // The close goes through Main by id, not through the view hiding itself.
        main.dismissDialogById(-2);
    }

    @Override
    public final void logEvent(String eventName, Object... params) {
        Analytics.logEvent(eventName, params);
    }
}

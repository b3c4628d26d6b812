package com.ixtenix.showmeyourtongue;

import android.app.Activity;

import com.ixtenix.funnetworks.news.NewsView;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;

/**
 * The news dialog shown in the soft view placeholder; its events go to Analytics.
 */
final class SoftViewWrapper extends NewsView {
    final Main main;

    SoftViewWrapper(Main main, Activity activity) {
        super(activity, R.id.softViewPlaceholder);
        this.main = main;
    }

    @Override
    public final void logEvent(String eventAction, Object... eventParameters) {
        Analytics.logEvent(eventAction, eventParameters);
    }
}

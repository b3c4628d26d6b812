/*
 * On release, logs the newsletter icon click and requests dialog -3; the dialog returned by
 * createDialog is ignored.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.talkingfriends.Analytics;

final class NewsletterClickListener extends ColorFilterPressHandler {
    final AboutScreen owner;

    NewsletterClickListener(AboutScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onRelease(View v, MotionEvent e) {
        super.onRelease(v, e);
        Analytics.logEvent("AboutScreen", "clicked", "subscribeToNewsletterIcon");
        owner.mainProxy.createDialog(-3);
    }
}

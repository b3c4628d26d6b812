/*
 * A dialog-style news view whose successful show and hide transitions drive an
 * AdVisibilityController, so the app is soft-paused and registered as a main-activity listener
 * while the view is up, and resumed and unregistered when it closes. Analytics events go to
 * Analytics.logEvent.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;

import com.ixtenix.funnetworks.news.NewsDialogView;

final class ActivityAdOverlay extends NewsDialogView {
    private AdVisibilityController adController = new AdVisibilityController(this);
    final MainProxy proxy;

    ActivityAdOverlay(MainProxy proxy, Activity activity, int resId) {
        super(activity, resId);
        this.proxy = proxy;
    }

    @Override
    protected final boolean showViewInternal() {
        // The controller is notified only after the superclass confirms the change, so a refused
        // show neither pauses the app nor registers a listener.
        if (!super.showViewInternal()) {
            return false;
        }
        this.adController.show();
        return true;
    }

    @Override
    protected final boolean hideViewInternal() {
        if (!super.hideViewInternal()) {
            return false;
        }
        this.adController.hide();
        return true;
    }

    @Override
    public final void logEvent(String event, Object... params) {
        Analytics.logEvent(event, params);
    }
}

/*
 * Full-screen HTML news view that works like ActivityAdOverlay. Successful show and hide
 * transitions drive its AdVisibilityController, which pauses the app and registers with the main
 * activity while the view is shown and reverses both on hide. Analytics events go to
 * Analytics.logEvent.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;

import com.ixtenix.funnetworks.news.FullScreenNewsHtmlView;

final class InterstitialAdOverlay extends FullScreenNewsHtmlView {
    private AdVisibilityController adController = new AdVisibilityController(this);
    final MainProxy proxy;

    InterstitialAdOverlay(MainProxy proxy, Activity activity, int resId) {
        super(activity, resId);
        this.proxy = proxy;
    }

    @Override
    protected final boolean showViewInternal() {
        if (!super.showViewInternal()) {
            return false;
        }
        this.adController.show();
        return true;
    }

    @Override
    protected final boolean hideViewInternal() {
        // If the superclass refuses to hide, the controller is not told, so the app stays paused
        // and the listener stays registered.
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

/*
 * Grid picker overlay bound to a MainProxy. Its availability comes from TalkingFriendsApplication,
 * showPromo opens the proxy's promo view with an AdCloseCallback, and show and hide transitions
 * drive an AdVisibilityController. Hide requests on any instance other than proxy.gridView are
 * forwarded to that instance, so the shared grid owns the hide path and its controller resumes the
 * app.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;

import com.ixtenix.funnetworks.grid.GridPicker;

final class GridAdOverlay extends GridPicker {
    final MainProxy proxy;
    private AdVisibilityController adController = new AdVisibilityController(this);

    GridAdOverlay(MainProxy proxy, Activity activity, int resId) {
        super(activity, resId);
        this.proxy = proxy;
    }

    @Override
    public final boolean isAvailable() {
        return TalkingFriendsApplication.isGridAvailable();
    }

    @Override
    public final void showPromo() {
        // The close listener is set before the view is shown, so closing the promo reaches
        // proxy.gridView.onPromoClosed.
        this.proxy.promoView.setCloseListener(new AdCloseCallback(this));
        this.proxy.promoView.showView();
    }

    @Override
    protected final boolean showViewInternal() {
        // The app is paused only after the superclass confirms that the view was shown.
        if (!super.showViewInternal()) {
            return false;
        }
        this.adController.show();
        return true;
    }

    @Override
    protected final boolean hideViewInternal() {
        // Only the proxy's own grid instance hides itself; others delegate to it.
        if (this != this.proxy.gridView) {
            // This instance skips its own superclass hide and controller, and the caller receives
            // the shared grid's result.
            return this.proxy.gridView.hideView();
        }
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

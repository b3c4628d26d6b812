/*
 * Couples a ShowHideView with the main activity's lifecycle. Showing registers this object as an
 * activity listener and, when isGrid is set, soft-pauses the app; hiding reverses both. The
 * no-argument show and hide pass isGrid true, so overlays that use them pause and resume the app.
 * The inherited reloadOnResume flag chooses between closing the app session and soft-resuming.
 */
package com.ixtenix.talkingfriends;

import com.ixtenix.funnetworks.ui.ShowHideView;

public final class AdVisibilityController extends GalleryLoader {
    private ShowHideView view;

    public AdVisibilityController(ShowHideView view) {
        this.view = view;
    }

    @Override
    public final boolean dismiss() {
        super.dismiss();
        // Passing isView true also hides the wrapped view; dismiss returns false in every case.
        hide(true, true);
        return false;
    }

    @Override
    public final void show() {
        show(false, true);
    }

    public final void show(boolean isView, boolean isGrid) {
        super.show();
        if (isGrid) {
            TalkingFriendsApplication.getMainActivity().softPauseApp();
        }
        TalkingFriendsApplication.getMainActivity().addListener(this);
    }

    @Override
    public final void hide() {
        hide(false, true);
    }

    public final void hide(boolean isView, boolean isGrid) {
        super.hide();
        if (isView) {
            // If the view is already hidden, the method returns before resuming the app or
            // removing the listener, so both stay as they were.
            if (!this.view.isShown()) {
                return;
            }
            this.view.hideView();
        }
        if (isGrid) {
            if (reloadOnResume) {
                TalkingFriendsApplication.getMainActivity().closeAppSession();
            } else {
                TalkingFriendsApplication.getMainActivity().softResumeApp();
            }
            // The flag is cleared after use, so a later hide soft-resumes unless the flag is set
            // again.
            reloadOnResume = false;
        }
        TalkingFriendsApplication.getMainActivity().removeListener(this);
    }
}

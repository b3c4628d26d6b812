package com.ixtenix.talkingfriends;

import android.content.Intent;

/**
 * Base of the overlays and handlers that MainProxy keeps in its listener list. They get the back
 * key, the activity results and a say on whether an interstitial may show.
 */
public abstract class GalleryLoader implements BackPressListener {
    protected boolean reloadOnResume;
    protected boolean backRequested;
    protected boolean handled;
    protected boolean restoreOnHide;
    protected boolean closing;

    private boolean shown;

    @Override
    public boolean onBackPressed(MainProxy mainProxy) {
        backRequested = true;
        handled = onBackPressed();
        return handled;
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * MainProxy ANDs the results of all listeners.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    public boolean canShowInterstitial() {
        return true;
    }

    public void show() {
        shown = true;
    }

    public void hide() {
        shown = false;
    }

    public boolean dismiss() {
        return shown;
    }

    public void enable() {
        show();
    }

    public void disable() {
        hide();
    }

    public void onShow() {
        onActivate();
    }

    public void onHide() {
        onDeactivate();
    }

    public void onActivate() {
    }

    public void onDeactivate() {
    }

    public void onPlayerOpening() {
    }

    /**
     * Registers with the main activity before an outside activity is started, so its result comes
     * back here.
     */
    public void prepare() {
        TalkingFriendsApplication.getMainActivity().addListener(this);
    }
}

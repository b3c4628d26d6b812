package com.ixtenix.talkingfriends.gui;

/** A first-draw callback under the name the app uses: the splash's first draw means ready. */
public interface OnReadyListener extends OnFirstDrawCallback {
    void onReady();

    @Override
    default void onFirstDraw() {
        onReady();
    }
}

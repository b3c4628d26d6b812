/*
 * Callback for a view's first draw, which OnReadyListener forwards to onReady.
 */
package com.ixtenix.talkingfriends.gui;

public interface OnFirstDrawCallback {
    void onFirstDraw();
}

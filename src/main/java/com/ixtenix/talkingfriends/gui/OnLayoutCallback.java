/*
 * Receives the four edges a view got in its layout pass.
 */
package com.ixtenix.talkingfriends.gui;

public interface OnLayoutCallback {
    void onLayout(int left, int top, int right, int bottom);
}

package com.ixtenix.talkingfriends.gui;

/**
 * Implemented by the activities the engine draws into. The flag says that the still background
 * image is showing, so the engine hides it after the first live frame.
 */
public interface ActivityCallbacks {
    void setBackgroundVisible(boolean visible);

    boolean shouldHideBackground();
}

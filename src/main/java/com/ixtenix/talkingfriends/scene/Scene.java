package com.ixtenix.talkingfriends.scene;

/**
 * A part of the main screen that is switched on and off as a whole; active between show and hide.
 */
public abstract class Scene {
    private boolean active;

    public void show() {
        active = true;
    }

    public void hide() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }
}

/*
 * Stops and drops an add-on's sprite on its own thread; AddOnAnimation.cancel starts it.
 */
package com.ixtenix.engine.frames;

final class ReleaseThread extends Thread {
    final AddOnAnimation animation;

    ReleaseThread(final AddOnAnimation animation) {
        super();
        this.animation = animation;
    }

    @Override
    public final void run() {
        animation.releaseSprite();
    }
}

/*
 * Runs a frame's effect setup off the animation thread: on start it hands the application object
 * to the frame's effect as its activity, and owner is only stored.
 */
package com.ixtenix.engine.frames;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class EffectThread extends Thread {
    final AnimationSequence owner;

    final FrameInfo frame;

    EffectThread(final AnimationSequence owner, final FrameInfo frame) {
        super();
        this.owner = owner;
        this.frame = frame;
    }

    @Override
    public final void run() {
        frame.effect.setActivity(TalkingFriendsApplication.getInstance());
    }
}

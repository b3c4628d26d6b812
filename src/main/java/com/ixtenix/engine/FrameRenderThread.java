/*
 * Started by AnimationPlaybackTask for each slot that has a recorded ActivityHolder; it hands the
 * playback activity to that holder's setActivity.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.frames.ActivityHolder;

final class FrameRenderThread extends Thread {
    final AnimationPlaybackTask task;
    final ActivityHolder renderer;

    FrameRenderThread(AnimationPlaybackTask task, ActivityHolder renderer) {
        this.task = task;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        renderer.setActivity(task.player);
    }
}

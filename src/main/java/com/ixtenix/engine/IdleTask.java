/*
 * An AnimationThread whose execute does nothing, queued by VideoRecorder.startSoundTask when sound
 * replay ends.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.frames.AnimationThread;

final class IdleTask extends AnimationThread {
    final VideoRecorder owner;

    IdleTask(VideoRecorder recorder) {
        owner = recorder;
    }

    @Override
    public final void execute() {
    }
}

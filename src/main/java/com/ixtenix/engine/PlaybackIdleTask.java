/*
 * An AnimationThread whose execute does nothing, sent to the playback engine by VideoRecorder.stop
 * after playback ends.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.frames.AnimationThread;

final class PlaybackIdleTask extends AnimationThread {
    final VideoRecorder owner;

    PlaybackIdleTask(VideoRecorder recorder) {
        owner = recorder;
    }

    @Override
    public final void execute() {
    }
}

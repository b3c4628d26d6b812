/*
 * Replays only the recorded sound events of a recording, with no frames drawn: per slot it starts,
 * stops and fades clips as the frame replay does, with a FrameTimer setting the pace. In its
 * finally block it stops every clip it left playing and has the recorder queue the idle sound
 * task.
 */
package com.ixtenix.engine;

import android.app.Activity;

import com.ixtenix.engine.audio.SoundClip;
import com.ixtenix.engine.frames.AnimationThread;
import com.ixtenix.engine.frames.FrameTimer;

import java.util.HashSet;
import java.util.Set;

final class SoundPlaybackTask extends AnimationThread {
    final Activity activity2;
    final VideoRecorder recorder;

    SoundPlaybackTask(VideoRecorder recorder, Activity activity) {
        this.recorder = recorder;
        this.activity2 = activity;
    }

    @Override
    public final void execute() {
        activity = activity2;
        // The engine's audio thread must exist here, since it is used without a null check.
        GameEngine.getInstance().audioThread.stopAndWake();
        Set<SoundClip> activeSounds = new HashSet<SoundClip>();

        try {
            FrameTimer timer = new FrameTimer();

            for (int i = 0; i < recorder.currentFrame; i++) {
                if (cancelled) {
                    break;
                }

                // A slot is skipped only when timer.isFrameDue() is true and the slot has no
                // start, stop or play list; loop resets and volume steps play no part in this
                // replay.
                if (timer.isFrameDue() && recorder.soundLayers[i] == null && recorder.soundStops[i] == null && recorder.soundPlays[i] == null) {
                    continue;
                }

                if (recorder.soundLayers[i] != null) {
                    for (SoundClip s : recorder.soundLayers[i]) {
                        if (s != null) {
                            s.play();
                            s.clearFade();
                            activeSounds.add(s);
                        }
                    }
                }

                if (recorder.soundStops[i] != null) {
                    for (SoundClip s : recorder.soundStops[i]) {
                        if (s != null) {
                            s.stopPlayback();
                            activeSounds.remove(s);
                        }
                    }
                }

                if (recorder.soundPlays[i] != null) {
                    for (SoundClip s : recorder.soundPlays[i]) {
                        if (activeSounds.contains(s)) {
                            s.startFade();
                        }
                    }
                }

                // Fades advance once per handled slot, after starts and stops, so a clip stopped
                // in this slot is not stepped.
                for (SoundClip s : activeSounds) {
                    s.stepFade();
                }

                timer.waitForNextFrame();
            }
        } finally {
            for (SoundClip s : activeSounds) {
                s.stopPlayback();
            }
            recorder.startSoundTask();
        }
    }
}

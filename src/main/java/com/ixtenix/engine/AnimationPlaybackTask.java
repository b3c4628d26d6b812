/*
 * Replays a finished recording slot by slot on the playback engine. For each slot below the
 * recorder's currentFrame, it draws the background frame with its layers and applies the sound
 * starts, stops, fades, loop resets and volume steps captured for that slot, with a FrameTimer
 * setting the pace. Clips it starts are kept in a local set, so the finally block can stop them on
 * break, exception or normal end. It then calls recorder.stop, which queues an idle task and
 * finishes the player.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.audio.SoundClip;
import com.ixtenix.engine.frames.ActivityHolder;
import com.ixtenix.engine.frames.AnimationThread;
import com.ixtenix.engine.frames.FrameLoader;
import com.ixtenix.engine.frames.FrameTimer;
import com.ixtenix.talkingfriends.activity.AnimationPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class AnimationPlaybackTask extends AnimationThread {
    final AnimationPlayer player;
    final VideoRecorder recorder;

    AnimationPlaybackTask(VideoRecorder recorder, AnimationPlayer player) {
        this.recorder = recorder;
        this.player = player;
    }

    @Override
    public final void execute() {
        activity = player;
        // Stops the engine's audio thread, when one exists, before replay begins.
        if (GameEngine.getInstance().audioThread != null) {
            GameEngine.getInstance().audioThread.stopAndWake();
        }

        Set<SoundClip> activeSounds = new HashSet<SoundClip>();
        try {
            FrameTimer timer = new FrameTimer();

            for (int i = 0; i < recorder.currentFrame; i++) {
                if (cancelled) {
                    break;
                }

                // A slot is handled when timer.isFrameDue() is false or when it has any start,
                // stop, play or update sound list, so slots carrying those sound events are never
                // skipped; volume steps or a renderer alone do not keep a slot from being skipped.
                if (!timer.isFrameDue() || recorder.soundLayers[i] != null || recorder.soundStops[i] != null || recorder.soundPlays[i] != null || recorder.soundUpdates[i] != null) {
                    List<FrameLoader> frameLoaders = new ArrayList<FrameLoader>();
                    // The background frame comes before the layers in the list passed to draw; a
                    // null background sends the layers alone.
                    if (recorder.frames[i] != null) {
                        frameLoaders.add(recorder.frames[i]);
                    }

                    List<FrameLoader> layer = recorder.frameLayers[i];
                    if (layer != null && !layer.isEmpty()) {
                        frameLoaders.addAll(layer);
                    }

                    GameEngine.getInstance().draw(frameLoaders, this);
                    // Starts run before stops, so a clip both started and stopped in one slot ends
                    // stopped and out of the active set.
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

                    // startFade and resetLoop reach only clips this task started and has not
                    // stopped; events for other clips are ignored.
                    if (recorder.soundPlays[i] != null) {
                        for (SoundClip s : recorder.soundPlays[i]) {
                            if (activeSounds.contains(s)) {
                                s.startFade();
                            }
                        }
                    }

                    if (recorder.soundUpdates[i] != null) {
                        for (SoundClip s : recorder.soundUpdates[i]) {
                            if (activeSounds.contains(s)) {
                                s.resetLoop();
                            }
                        }
                    }

                    // Volume steps are applied to their target clip whether or not it is in the
                    // active set.
                    if (recorder.deferredSteps[i] != null) {
                        for (ValueEntry v : recorder.deferredSteps[i]) {
                            v.target.setVolume(v.value);
                        }
                    }

                    // Each active clip advances its fade once per handled slot, after that slot's
                    // starts and stops.
                    for (SoundClip s : activeSounds) {
                        s.stepFade();
                    }

                    ActivityHolder r = recorder.renderers[i];
                    if (r != null) {
                        // A new thread is started for each slot that has a renderer, so
                        // setActivity runs off this loop.
                        new FrameRenderThread(this, r).start();
                    }
                    timer.waitForNextFrame();
                }
            }
        } finally {
            // Stops every clip still playing, then hands the player back to the recorder.
            for (SoundClip s : activeSounds) {
                s.stopPlayback();
            }
            recorder.stop(player);
        }
    }
}

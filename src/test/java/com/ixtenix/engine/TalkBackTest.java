/*
 * Feeds the engine a fake microphone and checks that a stretch of speech comes back as a played
 * sound clip. Voice is installed as the AudioRecord source before the engine starts. Recording and
 * playback are then started, and the audio thread is released so listening begins. The test waits
 * through half a second of silence and 1.5 s of tone, then polls the recorder's startedSounds for
 * the first clip.
 */
package com.ixtenix.engine;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtenix.engine.audio.SoundClip;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TalkBackTest {
    @Test
    public void speechFromTheMicrophoneIsPlayedBackProcessed() throws Exception {
        Voice voice = new Voice();
        // Set before startEngine, so the engine's audio input reads from this source.
        ShadowAudioRecord.setSource(voice);
        GameEngine engine = EngineFixture.startEngine();
        try {
            VideoRecorder recorder = engine.getFrameRateController();
            recorder.startRecording(File.createTempFile("rec", ".bin"));
            assertTrue(engine.startRecording());
            engine.restartPlayback();
            // Listening starts as when an animation that lets the microphone through attaches.
            engine.audioThread.release();
            // Half a second of silence comes before the tone.
            Thread.sleep(500);
            voice.speaking = true;
            Thread.sleep(1500);
            voice.speaking = false;

            SoundClip played = null;
            for (int i = 0; i < 100 && played == null; i++) {
                Thread.sleep(50);
                // Reads the list under the recorder's lock.
                synchronized (recorder) {
                    played = recorder.startedSounds.isEmpty() ? null : recorder.startedSounds.get(0);
                }
            }
            // 8000 samples is half a second at the 16 kHz rate Voice produces, and the tone lasted
            // 1.5 s, or 24000 samples.
            assertTrue(played != null && played.sampleCount > 8000);
        } finally {
            engine.stop();
            engine.stopRecording();
            // Removes the fake source, so later tests do not read from it.
            ShadowAudioRecord.clearSource();
        }
    }

    /** A microphone that hears a 200 Hz tone while speaking is set, else silence, in real time. */
    static final class Voice implements ShadowAudioRecord.AudioRecordSource {
        volatile boolean speaking;
        /**
         * n keeps counting across calls, so the sine phase stays continuous from one read to the
         * next.
         */
        private long n;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, n++) {
                // This gives a 200 Hz sine of amplitude 8000 at 16000 samples per second, which is
                // one period every 80 samples.
                data[offset + i] = speaking ? (short) (8000 * Math.sin(2 * Math.PI * 200 * n / 16000.0)) : 0;
            }
            try {
                // Sleeps for as long as the samples would take to capture, for example 1600
                // samples → 100 ms.
                Thread.sleep(size * 1000L / 16000);
            } catch (InterruptedException e) {
                // An interrupted read reports zero samples.
                return 0;
            }
            return size;
        }
    }
}

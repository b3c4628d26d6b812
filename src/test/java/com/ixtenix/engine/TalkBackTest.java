package com.ixtenix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtenix.engine.audio.AudioThread;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaticTrackShadow.class)
public class TalkBackTest {
    @Test
    public void speechEndingInSilenceIsPlayedBackProcessed() throws Exception {
        GameEngine engine = EngineFixture.startEngine();
        try {
            VideoRecorder recorder = engine.getFrameRateController();
            recorder.startRecording(File.createTempFile("rec", ".bin"));
            AudioThread thread = new AudioThread(null);
            short[] quiet = new short[1600];
            short[] loud = new short[1600];
            for (int i = 0; i < loud.length; i++) {
                loud[i] = (short) (8000 * Math.sin(2 * Math.PI * 200 * i / 16000.0));
            }
            thread.listener.write(quiet);
            for (int i = 0; i < 12; i++) {
                thread.listener.write(loud);
            }
            for (int i = 0; i < 5; i++) {
                thread.listener.write(quiet);
            }

            // The processed voice started playing, and so entered the recording.
            assertEquals(1, recorder.startedSounds.size());
            assertTrue(recorder.startedSounds.get(0).sampleCount > 8000);
        } finally {
            engine.stop();
        }
    }
}

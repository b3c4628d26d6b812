/*
 * Records an animation and a tone and checks that the exported AVI holds both a red frame and
 * non-silent audio. Two 8×8 red PNG frames are written under the assets path, and a square-wave
 * BufferClip plays while the "red" sequence runs on the engine. After recording stops, the test
 * waits for the encoder executor and the native converter to finish. It then runs the export and
 * waits for the share file to grow. Finally it scans the raw bytes for video and audio chunks.
 */
package com.ixtenix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixtenix.engine.audio.BufferClip;
import com.ixtenix.engine.frames.AnimationSequence;
import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.sharing.convert.MediaConverter;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.base.BaseScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoRecordingTest {
    @Test
    public void theRecordedFramesAndSoundAreExportedAsAVideo() throws Exception {
        GameEngine engine = EngineFixture.startEngine();
        try {
            png("animations/red/a.png");
            png("animations/red/b.png");
            VideoRecorder recorder = engine.getFrameRateController();
            recorder.startRecording(File.createTempFile("rec", ".avi"));
            short[] tone = new short[1600];
            for (int i = 0; i < tone.length; i++) {
                // A square wave of 20 samples per period, ten at +8000 and ten at -8000.
                tone[i] = (short) (i % 20 < 10 ? 8000 : -8000);
            }
            new BufferClip(tone).play();
            // An empty anonymous BaseScreen builds the sequence from the "red" frames written
            // above.
            AnimationSequence sequence = new BaseScreen() {
            }.addAnimation("red");
            EngineFixture.play(sequence);
            for (int i = 0; i < 100 && !sequence.finished; i++) {
                Thread.sleep(50);
            }
            recorder.stopRecording(true);
            // Waits up to 200 × 50 ms = 10 s for the encoder's executor to terminate and for
            // JFFMPEG to report nothing running.
            for (int i = 0; i < 200 && !(recorder.sink.session.encoder.executor.isTerminated() && JFFMPEG.getIsRunning() == 0); i++) {
                Thread.sleep(50);
            }

            File recording = recorder.getOutput().file;
            File share = TalkingFriendsApplication.getShareFile(false);
            // Deleting first lets the length check below measure only the new export.
            share.delete();
            // The export's callbacks go to the UI thread, which would also show the recorder menu.
            MediaConverter.convertVideo(null);
            // Waits up to 4 s until the share file is at least as long as the recording.
            for (int i = 0; i < 200 && share.length() < recording.length(); i++) {
                Thread.sleep(20);
            }
            byte[] avi = Files.readAllBytes(share.toPath());
            // "00db" is the AVI chunk id for uncompressed frames of stream 0.
            int frame = find(avi, "00db", 0);
            assertTrue(frame > 0);
            // The middle pixel of the first 8x8 frame is red in RGB565 (0xF800, little-endian).
            int pixel = frame + 8 + (4 * 8 + 4) * 2;
            assertEquals(0xF800, (avi[pixel] & 0xff) | (avi[pixel + 1] & 0xff) << 8);
            boolean heard = false;
            // "01wb" marks audio chunks of stream 1, and each one found is checked in turn.
            for (int at = find(avi, "01wb", 0); at > 0 && !heard; at = find(avi, "01wb", at + 4)) {
                // Bytes 8 and 9 are the first sample after the chunk header, and any non-zero byte
                // counts as sound.
                heard = avi[at + 8] != 0 || avi[at + 9] != 0;
            }
            assertTrue(heard);
        } finally {
            engine.stop();
        }
    }

    /**
     * Finds the first four-byte id at or after from by a plain scan, returning -1 when none fits.
     */
    private static int find(byte[] data, String id, int from) {
        byte[] b = id.getBytes();
        for (int i = from; i + 4 <= data.length; i++) {
            if (data[i] == b[0] && data[i + 1] == b[1] && data[i + 2] == b[2] && data[i + 3] == b[3]) {
                return i;
            }
        }
        return -1;
    }

    private static void png(String path) throws Exception {
        File file = new File(TalkingFriendsApplication.getAssetsPath(), path);
        file.getParentFile().mkdirs();
        // A solid red 8×8 ARGB bitmap, saved losslessly as PNG.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}

/*
 * Writes animation files under the app's assets path and plays them through a running engine into
 * a recording, or checks add-on install and placement. The sequence tests start an engine, play
 * "wave" with a sound while recording, stop the recording, and then read its start frames and
 * sound layers. The add-on tests check that an archive file in storage flips the install state,
 * and that a coordinates CSV sets the add-on's offsets.
 */
package com.ixtenix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtenix.engine.audio.SoundClip;
import com.ixtenix.engine.frames.AddOnAnimation;
import com.ixtenix.engine.frames.AnimationSequence;
import com.ixtenix.engine.frames.FrameInfo;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.animations.AnimationInstaller;
import com.ixtenix.talkingfriends.animations.InstallState;
import com.ixtenix.talkingfriends.base.BaseScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimationSequenceTest {
    @Test
    public void aSequenceFromStoragePlaysItsFramesAndSoundIntoTheRecording() throws Exception {
        // Each engine test stops its engine in finally, so a failed assertion does not leave it
        // running.
        GameEngine engine = EngineFixture.startEngine();
        try {
            // Only the file names are asserted, not the image contents.
            write("animations/wave/a.png", "a");
            write("animations/wave/b.png", "b");
            VideoRecorder recorder = engine.getFrameRateController();
            AnimationSequence sequence = recordWave(recorder, "silence");
            // The sequence must finish within recordWave's five-second wait.
            assertTrue(sequence.finished);
            // The recording is stopped before its start frames and sound layers are read.
            recorder.stopRecording(true);

            assertEquals("animations/wave/a.png", recorder.getStartFrames().get(0).getAssetName());
            int sounds = 0;
            // A sound-layer slot may be null, so clips are counted only in the non-null ones. The
            // one played sound must appear exactly once.
            for (List<SoundClip> slot : recorder.soundLayers) {
                sounds += slot == null ? 0 : slot.size();
            }
            assertEquals(1, sounds);
        } finally {
            engine.stop();
        }
    }

    @Test
    public void aSequenceWhoseSoundIsMissingStillDrawsItsFrame() throws Exception {
        GameEngine engine = EngineFixture.startEngine();
        try {
            write("animations/wave/a.png", "a");
            VideoRecorder recorder = engine.getFrameRateController();
            // "missing" names no written sound, and the recording must still hold a first frame.
            recordWave(recorder, "missing");
            recorder.stopRecording(true);
            assertNotNull(recorder.getStartFrames().get(0));
        } finally {
            engine.stop();
        }
    }

    @Test
    public void anAddOnArchiveIsFoundOnceInstalled() throws Exception {
        Robolectric.buildActivity(EngineHost.class).create();
        AddOn hat = new AddOn("hat", "1.zip", 480, 3, null);
        AnimationInstaller installer = new AnimationInstaller();
        assertEquals(InstallState.NOT_INSTALLED, installer.checkInstallState(hat));
        // An empty file with this name is enough for the installer to report the add-on as
        // installed.
        File archive = new File(TalkingFriendsApplication.getStorageDir(), "animations/hat.480.a.1.zip.sd");
        archive.getParentFile().mkdirs();
        assertTrue(archive.createNewFile());
        assertEquals(InstallState.INSTALLED, installer.checkInstallState(hat));
    }

    @Test
    public void anAddOnTakesItsPositionsFromItsCoordinatesFile() throws Exception {
        // An engine is started and stopped at once, and the rest of the test runs without one.
        EngineFixture.startEngine().stop();
        write("animations/nod/a.png", "a");
        write("animations/nod/b.png", "b");
        write("animations/nod/hat/1.png", "1");
        write("animations/nod/hat/2.png", "2");
        // positionFrame(1) picks the second frame, 2.png. The offsets come from the second row:
        // offsetY is its 20, and offsetX is expected as 200 at scale 1024.
        write("animations/nod/hat/coordsIpad.csv", "143,10\n243,20,0,0,4\n");
        new BaseScreen() {
        }.addAnimation("nod");
        AddOnAnimation hat = new AddOnAnimation(new AddOn("hat", "1.zip", 480, 3, null));
        // The scale is set before addAnimation, so the offsets are read with it.
        hat.scale = 1024f;
        hat.addAnimation("nod");

        FrameInfo frame = hat.positionFrame(1);
        assertEquals("animations/nod/hat/2.png", frame.name);
        assertEquals(200, hat.offsetX);
        assertEquals(20, hat.offsetY);
    }

    /** Records the "wave" animation played with the given sound, until it finishes or 5 s pass. */
    private static AnimationSequence recordWave(VideoRecorder recorder, String sound) throws Exception {
        // A temp file receives the recording.
        recorder.startRecording(File.createTempFile("rec", ".bin"));
        AnimationSequence sequence = new BaseScreen() {
        }.addAnimation("wave");
        sequence.playSound(sound);
        EngineFixture.play(sequence);
        // The loop polls every 50 ms up to 100 times, about five seconds. It returns even if the
        // sequence has not finished, so each caller decides whether to assert finished.
        for (int i = 0; i < 100 && !sequence.finished; i++) {
            Thread.sleep(50);
        }
        return sequence;
    }

    private static void write(String path, String text) throws Exception {
        File file = new File(TalkingFriendsApplication.getAssetsPath(), path);
        // The parent folders are made first, since the animation directories may not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}

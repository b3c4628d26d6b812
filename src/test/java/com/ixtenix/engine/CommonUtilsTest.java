/*
 * Checks two storage paths: assets kept in app storage take precedence over those packed in the
 * apk, and the SD card saver does not overwrite an earlier save. The first test writes real files
 * under the app's files directory. It then reads them through CommonUtils with the apk's
 * AssetManager as the fallback. The second test registers a host activity through EngineFixture
 * and saves the same share file twice.
 */
package com.ixtenix.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.media.share.SdCardSaver;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {
    @Test
    public void storageCopiesComeBeforeTheApksAssets() throws Exception {
        File base = RuntimeEnvironment.getApplication().getFilesDir();
        // The ".sd" suffix marks a copy in storage, and the listing is expected to report it as
        // plain "b.png" next to the unsuffixed "a.png".
        write(new File(base, "animations/x/b.png.sd"), "from sd");
        write(new File(base, "animations/x/a.png"), "plain");

        // The expected order is a.png then b.png, even though b.png.sd was written first.
        assertArrayEquals(new String[] {"a.png", "b.png"},
                CommonUtils.listAssets(base, RuntimeEnvironment.getApplication().getAssets(), "animations/x/", null));
        BufferedReader in = new BufferedReader(new InputStreamReader(
                CommonUtils.openAsset(base, RuntimeEnvironment.getApplication().getAssets(), "animations/x/b.png")));
        // The text proves the stored copy was opened instead of any apk asset of the same name.
        assertEquals("from sd", in.readLine());
        in.close();
        // A name missing from storage is read from the apk.
        assertTrue(CommonUtils.openAsset(base, RuntimeEnvironment.getApplication().getAssets(),
                "sounds/16000/silence.wav").read() >= 0);
    }

    @Test
    public void theSharedVideoIsSavedUnderAFreeNameOnTheSdCard() throws Exception {
        EngineHost activity = EngineFixture.register();
        // The share file holds the five UTF-8 bytes of "video", which the length check below
        // relies on.
        write(TalkingFriendsApplication.getShareFile(false), "video");

        assertTrue(SdCardSaver.getInstance().saveFile(activity));
        // The second save finds video.avi already present, so it is expected to land under
        // video(2).avi.
        assertTrue(SdCardSaver.getInstance().saveFile(activity));
        File folder = new File(Environment.getExternalStorageDirectory(), "TalkingFriends");
        assertTrue(new File(folder, "video.avi").exists());
        // 5 is the byte length of "video", so the content was copied, not just an empty file
        // created.
        assertEquals(5, new File(folder, "video(2).avi").length());
    }

    /**
     * Creates the parent folders first, so nested asset paths such as animations/x/ can be written
     * into an empty files directory.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}

package com.ixtenix.showmeyourtongue.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;
import com.ixtenix.talkingfriends.upload.UploadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 6: both photos go up through the upload service, then five received photos come down. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class PhotoUploaderTest {

    private static File jpeg(File dir, boolean funny) throws Exception {
        File f = new File(dir, funny ? "funny.jpg" : "normal.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            PhotoRun.face(funny).compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        return f;
    }

    @Test
    public void uploadsBothPhotosAndReceivesFive() throws Exception {
        Main main = PhotoRun.start();
        int uploads = PhotoRun.count("POST api.example/upload/");
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        PhotoUploader uploader = new PhotoUploader(main);
        uploader.startUpload(jpeg(main.getCacheDir(), true), jpeg(main.getCacheDir(), false), new UploadCallback() {
            public void onStart() {
            }

            public void onProgress(int percent) {
                events.add(String.valueOf(percent));
            }

            public void onError(Exception e) {
                events.add("error " + e);
            }

            public void onSuccess(Void result) {
                events.add("success");
            }
        });
        assertTrue(PhotoRun.waitUntil(() -> events.contains("success") || events.toString().contains("error"), 30000));
        assertEquals("success", events.get(events.size() - 1));
        assertEquals("100", events.get(events.size() - 2));
        assertEquals(2, PhotoRun.count("POST api.example/upload/") - uploads);
        assertTrue(PhotoRun.last("POST api.example/rest/smyt/2/Users/").contains("/Pictures?primaryServiceId="));
        assertTrue(uploader.isFinished());
        assertEquals(5, uploader.getPhoto().size());
        for (int i = 0; i < 5; i++) {
            assertNotNull(SmytApiClient.loadPhotoPng("funnyT_" + i, "received"));
            assertNotNull(SmytApiClient.loadPhotoPng("normalT_" + i, "received"));
        }
    }
}

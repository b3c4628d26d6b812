package com.ixtenix.showmeyourtongue.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;
import com.ixtenix.talkingfriends.upload.UploadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 6: a photo sent from one device comes back to a second device as another user's received photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class RoundTripTest {

    private static File jpeg(File dir, String name, boolean funny) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            PhotoRun.face(funny).compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        return f;
    }

    private static PhotoUploader send(Main main, File funny, File normal) {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        PhotoUploader uploader = new PhotoUploader(main);
        uploader.startUpload(funny, normal, new UploadCallback() {
            public void onStart() {
            }

            public void onProgress(int percent) {
            }

            public void onError(Exception e) {
                events.add("error");
            }

            public void onSuccess(Void result) {
                events.add("success");
            }
        });
        assertTrue(PhotoRun.waitUntil(() -> !events.isEmpty(), 30000));
        assertEquals("success", events.get(0));
        return uploader;
    }

    @Test
    public void aSentPhotoIsReceivedOnASecondDevice() throws Exception {
        Main main = PhotoRun.start();
        String first = PhotoRun.myUdid();
        File funny = jpeg(main.getCacheDir(), "first-funny.jpg", true);
        send(main, funny, jpeg(main.getCacheDir(), "first-normal.jpg", false));

        FunNetworks.setPrimaryId(first + "-second");
        PhotoUploader second = send(main, jpeg(main.getCacheDir(), "second-funny.jpg", true),
                jpeg(main.getCacheDir(), "second-normal.jpg", false));

        SmytPicture received = second.getPhoto().get(0);
        assertEquals(first, received.getOwnerId());
        try (InputStream in = new URL(received.getUri()).openStream()) {
            assertArrayEquals(Files.readAllBytes(funny.toPath()), in.readAllBytes());
        }
    }
}

/*
 * Robolectric tests of the own-photo screen, both driven through PhotoRun, which starts Main and
 * counts the requests its test server has received under the key "POST api.example/upload/". Each
 * test reads that count before acting and compares the difference afterwards, so uploads made
 * during start-up are not counted. Share must add exactly two uploads, finish the session's
 * upload, leave five received pictures and close the screen. Retake must close the screen and add
 * no upload.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;
import com.ixtenix.showmeyourtongue.photo.received.ReceivedPhotoScreen;
import com.ixtenix.showmeyourtonguefree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** My photo screen, Retake, and Share sending both photos through the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class MyPhotoTest {

    @Test
    public void shareUploadsBothPhotosAndShowsFiveReceivedPhotos() throws Exception {
        Main main = PhotoRun.start();
        // Baseline for the difference taken after sending, e.g. 3 before and 5 after gives the
        // expected 2.
        int uploads = PhotoRun.count("POST api.example/upload/");
        PhotoRun.sendMyPhoto(main);
        assertEquals(2, PhotoRun.count("POST api.example/upload/") - uploads);
        assertTrue(main.getPhotoUserScreen().getSession().getUpload().isFinished());
        assertEquals(5, ReceivedPhotoScreen.getPictures().size());
        assertFalse(main.getPhotoUserScreen().isActive());
    }

    @Test
    public void retakeLeavesMyPhotoWithoutUploading() throws Exception {
        Main main = PhotoRun.start();
        int uploads = PhotoRun.count("POST api.example/upload/");
        // Both bitmaps are set before dialog 2 opens, and the wait of up to 10 s lets the retake
        // button exist and become enabled before the screen is checked and tapped.
        main.getPhotoUserScreen().setImageBitmaps(PhotoRun.face(false), PhotoRun.face(true));
        main.showDialogById(2);
        PhotoRun.waitUntil(() -> main.findViewById(R.id.retakeButton) != null
                && main.findViewById(R.id.retakeButton).isEnabled(), 10000);
        assertTrue(main.getPhotoUserScreen().isActive());
        PhotoRun.tap(main.findViewById(R.id.retakeButton));
        assertFalse(main.getPhotoUserScreen().isActive());
        // Zero new uploads shows that Retake leaves without sending either photo.
        assertEquals(0, PhotoRun.count("POST api.example/upload/") - uploads);
    }
}

/*
 * Tests the rewarded set that PhotoUploader fetches after a photo upload. The first test uploads
 * through PhotoRun.sendMyPhoto, then waits up to 10 s for the set. It checks for five pictures, a
 * stored PNG for each of funnyT_0 to funnyT_4 under "rewarded", and received pictures on the
 * received screen. The second test marks every picture from index 4 on as already received and
 * expects fetchRewardedPictures to return null.
 */
package com.ixtenix.showmeyourtongue.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.PhotoDatabase;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** After an upload the second five pictures are downloaded as the rewarded set and handed on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class RewardedPhotosTest {

    @Test
    public void theRewardedSetIsLoadedAndPending() throws Exception {
        Main main = PhotoRun.start();
        PhotoRun.sendMyPhoto(main);
        PhotoUploader upload = main.getPhotoUserScreen().getSession().getUpload();
        assertTrue(PhotoRun.waitUntil(upload::isRewardedPhotosLoaded, 10000));
        assertEquals(5, upload.getRewardedPictures().size());
        for (int i = 0; i < 5; i++) {
            assertNotNull(SmytApiClient.loadPhotoPng("funnyT_" + i, "rewarded"));
        }
        assertTrue(main.getReceivedScreen().hasReceivedPictures());
    }

    @Test
    public void withFewerThanFiveNewPicturesNoRewardedSetIsMadeOfOnesReceivedBefore() throws Exception {
        Main main = PhotoRun.start();
        List<SmytPicture> pictures = SmytApiClient.getPhotos(main);
        PhotoDatabase database = new PhotoDatabase(main);
        // Starting at 4 leaves only indexes 0 to 3 unreceived, e.g. of ten pictures six are marked
        // and four stay new, one short of five.
        for (int i = 4; i < pictures.size(); i++) {
            database.saveReceivedUrl(pictures.get(i).getUri());
        }
        assertNull(new PhotoUploader(main).fetchRewardedPictures());
    }
}

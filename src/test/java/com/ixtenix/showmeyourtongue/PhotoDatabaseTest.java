/*
 * Checks that a URL saved as received through one PhotoDatabase is found by a fresh instance on
 * the same application context, and that an unsaved URL is not. The apostrophe checks that such a
 * character survives the round trip, and each write goes through its own instance.
 */
package com.ixtenix.showmeyourtongue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pictures once received are known as received by a later store on the same device. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDatabaseTest {

    @Test
    public void receivedUrlsAreRemembered() {
        SmytPicture liked = new SmytPicture();
        liked.setUri("http://x/a'b.jpg");
        new PhotoDatabase(RuntimeEnvironment.getApplication()).saveReceivedUrl(liked.getUri());
        new PhotoDatabase(RuntimeEnvironment.getApplication()).saveLikedPicture(liked);
        PhotoDatabase later = new PhotoDatabase(RuntimeEnvironment.getApplication());
        assertTrue(later.isReceivedUrl("http://x/a'b.jpg"));
        assertFalse(later.isReceivedUrl("http://x/other.jpg"));
    }
}

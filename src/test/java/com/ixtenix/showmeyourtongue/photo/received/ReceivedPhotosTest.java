/*
 * Opens the received photos by sharing a generated face through PhotoRun, then drives the slider
 * and the like and report buttons through their views. Navigation is checked with getCurrentIndex.
 * The like and report checks compare the marks on the top card's reports entry with the requests
 * recorded by the server PhotoRun starts, counting them before and after each action. Picture 4 of
 * ReceivedPhotoScreen's list is treated as the top card, and picture 0 as the one a wrong index
 * would pick.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The received photos (next, previous, close), liking one and reporting one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class ReceivedPhotosTest {

    /** Starts the app and sends a photo of the user, which opens the received photos. */
    private static Main openReceivedPhotos() throws Exception {
        Main main = PhotoRun.start();
        PhotoRun.sendMyPhoto(main);
        // A fixed three-second wait after the received screen turns active gives it time to settle
        // before the tests interact with it.
        PhotoRun.waitFor(3000);
        return main;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes());
    }

    @Test
    public void nextPreviousAndClose() throws Exception {
        Main main = openReceivedPhotos();
        ReceivedPhotoView view = main.getReceivedScreen().getPhotoView();
        view.findViewById(com.ixtenix.showmeyourtonguefree.R.id.slidePhotoRight).performClick();
        PhotoRun.waitUntil(() -> view.getCurrentIndex() == 1, 5000);
        // The poll's result is ignored; this assertion gives a clear failure if index 1 is never
        // reached.
        assertEquals(1, view.getCurrentIndex());
        view.leftButton.performClick();
        PhotoRun.waitUntil(() -> view.getCurrentIndex() == 0, 5000);
        assertEquals(0, view.getCurrentIndex());
        view.findViewById(com.ixtenix.showmeyourtonguefree.R.id.receivedPhotoButtonClose).performClick();
        assertFalse(main.getReceivedScreen().isActive());
    }

    @Test
    public void previousWhileTheBottomPhotoStillLoadsLeavesTheSliderUsable() throws Exception {
        Main main = openReceivedPhotos();
        ReceivedPhotoView view = main.getReceivedScreen().getPhotoView();
        view.findViewById(com.ixtenix.showmeyourtonguefree.R.id.slidePhotoRight).performClick();
        PhotoRun.waitUntil(() -> view.getCurrentIndex() == 1, 5000);
        PhotoPreviewImageView bottom = (PhotoPreviewImageView) view.photoSlider.getChildAt(0);
        // Setting loading on the slider's bottom child makes previous behave as if that photo were
        // still loading.
        bottom.loading = true;
        view.leftButton.performClick();
        PhotoRun.waitFor(1000);
        // The index staying at 1 shows that the click was ignored while loading; clearing the flag
        // then lets the next click reach 0, so the blocked click did not leave the slider stuck.
        assertEquals(1, view.getCurrentIndex());
        bottom.loading = false;
        view.leftButton.performClick();
        PhotoRun.waitUntil(() -> view.getCurrentIndex() == 0, 5000);
        assertEquals(0, view.getCurrentIndex());
    }

    @Test
    public void likeMarksTheCardAndPostsTheLikeOfThatPicture() throws Exception {
        Main main = openReceivedPhotos();
        ReceivedPhotoView view = main.getReceivedScreen().getPhotoView();
        List<SmytPicture> pictures = ReceivedPhotoScreen.getPictures();
        // the top card is the last picture
        String likes = "POST api.example/rest/smyt/2/Users/" + b64(PhotoRun.myUdid()) + "/Pictures/"
                + b64(pictures.get(4).getUri()) + "/Likes";
        view.likeButton.performClick();
        // The like is marked on reports[0] and the button is disabled synchronously; only the POST
        // needs to be awaited.
        assertTrue(view.reports[0].isLiked());
        assertFalse(view.likeButton.isEnabled());
        // A count of exactly 1 means the top picture's like was posted once, with no duplicate.
        assertTrue(PhotoRun.waitUntil(() -> PhotoRun.count(likes) == 1, 5000));
    }

    @Test
    public void reportMarksTheCardReportedAndReportsThatPicture() throws Exception {
        Main main = openReceivedPhotos();
        ReceivedPhotoView view = main.getReceivedScreen().getPhotoView();
        // the top card is the last picture; the first is what a wrong index would report
        String owner = ReceivedPhotoScreen.getPictures().get(4).getOwnerId();
        String other = ReceivedPhotoScreen.getPictures().get(0).getOwnerId();
        // A baseline count, so the later check only needs to see one more report.
        int reports = PhotoRun.count("POST api.example/rest/smyt/2/Reports");
        // the reporting URL comes with the grid config, which the app fetches at start
        assertTrue("reporting URL stored", PhotoRun.waitUntil(() -> main.getSharedPreferences("prefs",
                Context.MODE_PRIVATE).getString("reportingUrl", null) != null, 15000));
        ((ReportHoldTimer) shadowOf(view.reportButton).getOnTouchListener()).onLongPress();
        assertTrue(view.reports[0].isReported());
        // A reported card is not marked as liked.
        assertFalse(view.reports[0].isLiked());
        assertTrue(PhotoRun.waitUntil(() -> PhotoRun.count("POST api.example/rest/smyt/2/Reports") > reports, 5000));
        String report = PhotoRun.last("POST api.example/rest/smyt/2/Reports");
        // The owner id is expected URL-encoded, as URLEncoder would encode it; for example, a
        // space would appear as +.
        assertTrue(report, report.contains("ownerId=" + URLEncoder.encode(owner, "UTF-8")));
        // The raw id of picture 0's owner must not appear, so a wrong index would not go
        // unnoticed.
        assertFalse(report.contains(other));
    }
}

/*
 * Runs the first-run screens, which are soft views with ids 1 (gender picker), 3 (rewarded photos)
 * and 5 (tutorial) toggled on and off. Picking a gender stores it and shows five rewarded photos.
 * Closing them, or pressing back, leads on to the tutorial. A tap on the tutorial closes it and
 * opens the camera.
 */
package com.ixtenix.showmeyourtongue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.showmeyourtongue.photo.received.ReceivedPhotoScreen;
import com.ixtenix.showmeyourtonguefree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The gender picker of a first run, its rewarded photos, then the camera tutorial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class FirstRunTest {

    /**
     * Looks the soft view up by id and reads its toggle state; the cast assumes every id used here
     * is an AbstractToggle.
     */
    private static boolean active(Main main, int softViewId) {
        return ((AbstractToggle) main.findDialogById(softViewId)).isActive();
    }

    @Test
    public void pickingBoyStoresTheGenderShowsTheRewardedPhotosThenTheTutorial() throws Exception {
        // No gender and photosShared false make a first run with zero sessions.
        Main main = MainRun.start(null, false).get();
        assertTrue("gender picker shown", MainRun.waitUntil(() -> active(main, 1), 10000));
        MainRun.tap(main.findViewById(R.id.boy_button_bg));
        // The result is ignored on purpose; the asserts below report which step failed.
        MainRun.waitUntil(() -> !active(main, 1) && active(main, 3), 5000);
        assertEquals("MALE", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("userGender", null));
        assertFalse(active(main, 1));
        // A first session shows its rewarded photos before the tutorial.
        assertTrue("rewarded photos shown", active(main, 3));
        assertTrue(main.getReceivedScreen().isRewarded());
        // The first session's reward is exactly five pictures.
        assertEquals(5, ReceivedPhotoScreen.getPictures().size());
        assertFalse(active(main, 5));
        main.getReceivedScreen().getPhotoView().findViewById(R.id.receivedPhotoButtonClose).performClick();
        assertTrue("tutorial shown", MainRun.waitUntil(() -> active(main, 5), 5000));
    }

    @Test
    public void backOnTheFirstSessionsPhotosGoesOnToTheTutorial() throws Exception {
        Main main = MainRun.start(null, false).get();
        assertTrue("gender picker shown", MainRun.waitUntil(() -> active(main, 1), 10000));
        MainRun.tap(main.findViewById(R.id.girl_button_bg));
        assertTrue("rewarded photos shown", MainRun.waitUntil(() -> active(main, 3), 5000));
        // Back must close the photos at once; the tutorial follows asynchronously.
        main.onBackPressed();
        assertFalse(active(main, 3));
        assertTrue("tutorial shown", MainRun.waitUntil(() -> active(main, 5), 5000));
    }

    @Test
    public void aTapClosesTheTutorialAndTheCameraRuns() throws Exception {
        // A returning user who has not shared photos still gets the tutorial.
        Main main = MainRun.start("FEMALE", false).get();
        assertTrue("tutorial shown", MainRun.waitUntil(() -> active(main, 5), 10000));
        MainRun.tap(main.findViewById(R.id.tutorialVideoLayout));
        MainRun.waitUntil(() -> !active(main, 5) && MainRun.cameraOpen(main), 5000);
        assertFalse(active(main, 5));
        assertTrue("camera open", MainRun.cameraOpen(main));
    }
}

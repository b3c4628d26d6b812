/*
 * Drives the main activity through Robolectric's pause and resume. The first test checks that the
 * camera is released and reopened, that the background frame shows only while paused, and that an
 * activity result arriving while paused is held and delivered after resume. The other tests open a
 * toggle (the received photos, the tutorial or the grid) and check that it survives a pause and
 * resume, or that back closes it without finishing the activity. Each test starts its own activity
 * through MainRun and polls with MainRun.waitUntil, since the camera and the dialogs change state
 * asynchronously.
 */
package com.ixtenix.showmeyourtongue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.event.ActivityResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pause releases the camera and shows the background, resume reopens it, takes the background
 * away and replays a result that came meanwhile; a soft view open at the pause stays; back closes a
 * soft view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class PauseResumeTest {

    @Test
    public void resumeReopensTheCameraAndReplaysAResultThatCameWhilePaused() throws Exception {
        ActivityController<Main> controller = MainRun.start("MALE", true);
        Main main = controller.get();
        List<Integer> handled = new ArrayList<>();
        // The listener registered under -8 records the request code of each ActivityResult
        // payload, so the test sees exactly which results reached the data manager and in what
        // order.
        main.getDataManager().addListener(-8, (id, data) -> handled.add(((ActivityResult) data).getRequestCode()));

        controller.pause();
        // The release is not immediate, so this polls for up to 5 seconds; the poll's return value
        // is ignored because the next line's assertion carries the message.
        MainRun.waitUntil(() -> !MainRun.cameraOpen(main), 5000);
        assertFalse("camera released", MainRun.cameraOpen(main));
        main.onActivityResult(12, Activity.RESULT_OK, null);
        // An empty list right after delivery shows that a result arriving while paused is held
        // rather than handled at once.
        assertTrue(handled.isEmpty());
        View background = main.findViewById(R.id.bgFrame);
        assertEquals("background shown while paused", View.VISIBLE, background.getVisibility());

        controller.resume();
        // Both conditions are polled together, since the replay and the camera reopening can
        // finish in either order.
        MainRun.waitUntil(() -> !handled.isEmpty() && MainRun.cameraOpen(main), 5000);
        // List.of(12) checks that the held result was delivered exactly once, not dropped and not
        // duplicated by the resume.
        assertEquals(List.of(12), handled);
        assertTrue("camera open again", MainRun.cameraOpen(main));
        assertEquals("background gone", View.GONE, background.getVisibility());
    }

    @Test
    public void theReceivedPhotosStayShownAfterAResume() throws Exception {
        ActivityController<Main> controller = MainRun.start(null, false);
        Main main = controller.get();
        AbstractToggle received = (AbstractToggle) main.findDialogById(3);
        // Waits up to 10 seconds for toggle 1 to become active before tapping, so the tap lands on
        // a ready screen.
        assertTrue(MainRun.waitUntil(() -> ((AbstractToggle) main.findDialogById(1)).isActive(), 10000));
        MainRun.tap(main.findViewById(R.id.boy_button_bg));
        assertTrue(MainRun.waitUntil(received::isActive, 5000));
        controller.pause();
        controller.resume();
        // This is a fixed one-second wait rather than a poll because the check is that nothing
        // changes: received must still be active after whatever the resume triggers.
        MainRun.waitFor(1000);
        assertTrue(received.isActive());
        // A non-null parent means the photo view is still attached to the view hierarchy, not just
        // flagged active.
        assertNotNull("photos shown", main.getReceivedScreen().getPhotoView().getParent());
    }

    @Test
    public void backClosesTheTutorial() throws Exception {
        Main main = MainRun.start("MALE", false).get();
        AbstractToggle tutorial = (AbstractToggle) main.findDialogById(5);
        assertTrue(MainRun.waitUntil(tutorial::isActive, 10000));
        main.onBackPressed();
        MainRun.waitUntil(() -> !tutorial.isActive(), 5000);
        assertFalse(tutorial.isActive());
        // isFinishing being false shows that back was consumed by closing the tutorial rather than
        // by finishing the activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void backClosesTheGrid() throws Exception {
        Main main = MainRun.start("MALE", true).get();
        AbstractToggle grid = (AbstractToggle) main.findDialogById(-3);
        View button = main.findViewById(R.id.gridButtonLayout);
        // The grid button may appear only some time after startup, so its visibility is polled
        // before the tap.
        assertTrue(MainRun.waitUntil(button::isShown, 10000));
        MainRun.tap(button);
        assertTrue(MainRun.waitUntil(grid::isActive, 5000));
        main.onBackPressed();
        MainRun.waitUntil(() -> !grid.isActive(), 5000);
        assertFalse(grid.isActive());
        assertFalse(main.isFinishing());
    }
}

/*
 * Launches Main with no front camera and expects the "bad camera" alert, registered under dialog
 * id 1. Pressing its neutral button must finish the activity.
 */
package com.ixtenix.showmeyourtongue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ixtenix.showmeyourtonguefree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A dialog by id through createDialog: without a front camera, "bad camera"; OK finishes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class DialogsTest {

    @Test
    public void noFrontCameraShowsTheBadCameraDialogAndOkFinishes() throws Exception {
        Main main = MainRun.start("MALE", true, false).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.bad_camera),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(main.getDialogs().containsKey(1));
        // The dialog's only button is the neutral one.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Finishing may come later on the main looper, so it is polled for up to 5 seconds before
        // the assert.
        MainRun.waitUntil(main::isFinishing, 5000);
        assertTrue(main.isFinishing());
    }
}

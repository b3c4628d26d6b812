/*
 * Checks the rate dialog, built as dialog -7 by createDialog, against the menu handler's
 * shouldShow gate. Pressing the positive button must start an ACTION_VIEW whose data contains the
 * package name and must turn shouldShow false. After that, createDialog(-7) must return null, so
 * the dialog cannot be built again.
 */
package com.ixtenix.talkingfriends.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rate dialog opens the store, and its answer closes the promo-dialog gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class RateDialogTest {

    @Test
    public void rateYesOpensTheStoreAndClosesTheGate() throws Exception {
        Main main = PhotoRun.start();
        assertTrue(main.getMenuHandler().shouldShow());
        AlertDialog rate = (AlertDialog) main.createDialog(-7);
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The store may start later, so the test waits with peek, which leaves the intent for
        // getNextStartedActivity below.
        PhotoRun.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains(main.getPackageName()));
        assertFalse(main.getMenuHandler().shouldShow());
        assertNull(main.createDialog(-7));
    }
}

/*
 * Checks that the share sheet lists the apps the package manager resolves for a plain-text
 * ACTION_SEND, and that picking one starts it with the invite text. The test first sends a photo
 * and closes the received photo view. It then registers a single messaging activity with
 * Robolectric's package manager shadow before dialog 7 is opened, so that activity is already
 * resolvable when the sheet is built. Returning RESULT_OK for the started intent must make the
 * sheet go away.
 */
package com.ixtenix.showmeyourtongue.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;
import com.ixtenix.showmeyourtonguefree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The share sheet lists the installed messaging apps; a tap sends the invite there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class ShareSheetTest {

    @Test
    public void anInstalledMessagingAppGetsTheInviteAndTheSheetCloses() throws Exception {
        Main main = PhotoRun.start();
        PhotoRun.sendMyPhoto(main);
        main.getReceivedScreen().getPhotoView().findViewById(R.id.receivedPhotoButtonClose).performClick();

        // Package and class name become the component of the started intent; the label is what the
        // grid can show for it.
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.ComposeMessage";
        sms.nonLocalizedLabel = "Messaging";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), sms);

        main.showDialogById(7);
        GridView icons = (GridView) main.findViewById(R.id.sharingIconsView);
        assertNotNull(icons);
        // Exactly one entry, matching the single registered resolver.
        assertEquals(1, icons.getAdapter().getCount());
        icons.performItemClick(null, 0, 0);
        // The share is started for a result, so the intent is read from the for-result queue, and
        // its result is fed back below.
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.mms", sent.intent.getComponent().getPackageName());
        assertNotNull(sent.intent.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, null);
        // The sheet may close only after the result is handled, hence the wait of up to 5 s before
        // the final check.
        PhotoRun.waitUntil(() -> main.findViewById(R.id.sharingIconsView) == null, 5000);
        assertNull(main.findViewById(R.id.sharingIconsView));
    }
}

/*
 * Walks the about screen from a Main started by PhotoRun. The info button opens it, and the link
 * button starts a view with the URL stored under aboutTWUrl. The child-mode switch writes
 * childMode to the default shared preferences, and "more settings" starts the Preferences activity
 * for a result and closes the screen. The URL is stored before the screen opens, so the link
 * button can use it.
 */
package com.ixtenix.talkingfriends.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;
import com.ixtenix.showmeyourtonguefree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The about screen's link, child-mode switch and "more settings". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class AboutScreenTest {

    @Test
    public void linksSwitchAndMoreSettingsWork() throws Exception {
        Main main = PhotoRun.start();
        main.getSharedPreferences("prefs", 0).edit().putString("aboutTWUrl", "http://social.example/smyt").commit();
        main.onBackPressed(); // closes the received photos shown at start
        // Tapping waits until the button exists and is shown, for up to 5 s.
        assertTrue(PhotoRun.waitUntil(() -> main.findViewById(R.id.infoTeaseButton) != null
                && main.findViewById(R.id.infoTeaseButton).isShown(), 5000));
        PhotoRun.tap(main.findViewById(R.id.infoTeaseButton));
        assertTrue(PhotoRun.waitUntil(() -> main.findViewById(R.id.twitterButton) != null
                && main.findViewById(R.id.twitterButton).isShown(), 5000));

        PhotoRun.tap(main.findViewById(R.id.twitterButton));
        Intent link = shadowOf(main).getNextStartedActivity();
        // The link must carry exactly the URL stored above.
        assertEquals("http://social.example/smyt", link.getDataString());

        ((Switch) main.findViewById(R.id.childModeCheckbox)).setChecked(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("childMode", false));

        main.findViewById(R.id.moreSettingsButton).performClick();
        assertEquals("com.ixtenix.showmeyourtongue.activity.Preferences",
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The screen closes after the click, so the test waits before checking that its web view
        // is gone.
        PhotoRun.waitUntil(() -> main.findViewById(R.id.infoWeb) == null, 5000);
        assertNull(main.findViewById(R.id.infoWeb));
    }
}

/*
 * Starts the app through MainRun and checks where the launch lands: the splash flag is set, the
 * media manager is the state manager's active listener, and the camera is open. It also expects
 * the default preferences to record numSessions as 2 after this single start, with 0 read if the
 * key is absent.
 */
package com.ixtenix.showmeyourtongue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launcher start runs through the splash to the camera main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class StartTest {

    @Test
    public void startReachesTheCameraMainScreen() throws Exception {
        Main main = MainRun.start("boy", true).get();
        assertTrue("splash marked shown", main.splashShown);
        assertSame(main.getMediaManager(), Main.getStateManager().getActiveListener());
        assertTrue("camera open", MainRun.cameraOpen(main));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("numSessions", 0));
    }
}

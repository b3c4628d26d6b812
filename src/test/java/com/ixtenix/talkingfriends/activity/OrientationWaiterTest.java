/*
 * Checks the hand-off between Main and ScreenOrientationWaiterActivity, starting under landscape
 * qualifiers. Main created in landscape must finish and start the waiter. The waiter starts
 * nothing while the configuration is still landscape. After the qualifiers switch to portrait and
 * a configuration change is delivered, it must start Main again, carrying the launchedVia extra
 * from the first intent.
 */
package com.ixtenix.talkingfriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixtenix.showmeyourtongue.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Main started in landscape hands over to the waiter, which starts Main once portrait. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class OrientationWaiterTest {

    @Test
    public void waiterStartsMainOncePortrait() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra is there to show it survives both hand-offs.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("launchedVia", "test")
                .setClassName(app, Main.class.getName());
        Main main = Robolectric.buildActivity(Main.class, launch).create().get();
        assertTrue(main.isFinishing());
        Intent toWaiter = shadowOf(main).getNextStartedActivity();
        assertEquals(ScreenOrientationWaiterActivity.class.getName(), toWaiter.getComponent().getClassName());

        ActivityController<ScreenOrientationWaiterActivity> waiter =
                Robolectric.buildActivity(ScreenOrientationWaiterActivity.class, toWaiter).setup();
        // Still landscape, so nothing may be started yet.
        assertNull(shadowOf(waiter.get()).getNextStartedActivity());

        // setQualifiers changes the configuration; configurationChange then delivers it to the
        // waiter.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-mdpi");
        waiter.configurationChange();
        Intent toMain = shadowOf(waiter.get()).getNextStartedActivity();
        assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
        assertEquals("test", toMain.getStringExtra("launchedVia"));
    }
}

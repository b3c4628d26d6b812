package com.ixtenix.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.MainRun;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Main's session starts and stops with it, and the watchdog ends it after 178 s away. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class AnalyticsWatchdogTest {

    @Test
    public void sessionFollowsMainAndEndsAfterInactivity() throws Exception {
        // Mains of earlier tests in this JVM may still count as started.
        Field started = Analytics.class.getDeclaredField("started");
        started.setAccessible(true);
        ((Set<?>) started.get(null)).clear();
        ActivityController<Main> controller = MainRun.start("girl", true);
        assertSame(controller.get(), Analytics.currentProxy);
        assertEquals(1, Analytics.startedActivities);

        controller.pause();
        assertEquals(0, Analytics.startedActivities);
        assertTrue(Analytics.lastStopTime > 0);

        // As if the app had been away for 179 s: the watchdog ends the session within a second.
        Analytics.lock.lock();
        try {
            Analytics.lastStopTime = System.currentTimeMillis() - 179000;
        } finally {
            Analytics.lock.unlock();
        }
        assertTrue("session ended", MainRun.waitUntil(() -> Analytics.lastStopTime == 0, 3000));
    }
}

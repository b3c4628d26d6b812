/*
 * Tests the full-page ad flow around the static MainProxy.interstitialShown flag, plus one W3i
 * timing case. The first test resets the flag, starts Main and sends it to the background for half
 * a second and back. It then waits for the flag and for Main to have started an activity with a
 * "network" extra. Cycling Main through pause, stop and restart then stands for the ad activity
 * closing, and must clear the flag. The second test runs the timeout task after a completed
 * download and checks that adFailed is not called.
 */
package com.ixtenix.talkingfriends.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.showmeyourtongue.MainRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A full-page ad loads and shows when the app comes back, and its close is reported; a loaded one is not failed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class InterstitialCloseTest {

    @Test
    public void interstitialShowsOnReturnAndReportsItsClose() throws Exception {
        // The flag is static, so a value left by an earlier test in the same JVM is cleared first.
        MainProxy.interstitialShown = false;
        ActivityController<Main> controller = MainRun.start("girl", true);
        Main main = controller.get();
        // The ad is expected on return, so Main is taken to the background and back.
        controller.pause().stop();
        MainRun.waitFor(500);
        controller.start().resume();

        assertTrue("ad shown", MainRun.waitUntil(() -> MainProxy.interstitialShown && adShown(main), 10000));
        // The ad's own activity covers Main; closing it brings Main back.
        controller.pause().stop().restart().start().resume();
        MainRun.waitUntil(() -> !MainProxy.interstitialShown, 5000);
        assertFalse("close reported", MainProxy.interstitialShown);
    }

    @Test
    public void aW3iDownloadReportedBeforeItsWatchdogWaitsIsNotFailed() {
        final boolean[] failed = {false};
        // adLoaded is emptied and adFailed only records the call, so the test sees just the
        // failure decision.
        Interstitial.W3iAds ads = new Interstitial.W3iAds(null) {
            @Override
            void adLoaded() {
            }

            @Override
            void adFailed() {
                failed[0] = true;
            }
        };
        ads.downloadComplete(true);
        // The timeout runs after the download has already been reported, which is the order under
        // test.
        new Interstitial.W3iTimeout(ads).run();
        assertFalse("failed after loading", failed[0]);
    }

    /** Whether Main started the full-page ad's own activity. */
    private static boolean adShown(Main main) {
        // peek leaves the intent in the queue.
        Intent next = shadowOf(main).peekNextStartedActivity();
        return next != null && next.getStringExtra("network") != null;
    }
}

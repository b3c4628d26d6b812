package com.ixtenix.talkingfriends.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.showmeyourtongue.MainRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 22: a full-page ad loads and shows when the app comes back, and its close is reported. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class InterstitialCloseTest {

    @Test
    public void interstitialShowsOnReturnAndReportsItsClose() throws Exception {
        MainProxy.interstitialShown = false;
        ActivityController<Main> controller = MainRun.start("girl", true);
        Main main = controller.get();
        controller.pause().stop();
        MainRun.waitFor(500);
        controller.start().resume();

        assertTrue("ad shown", MainRun.waitUntil(() -> MainProxy.interstitialShown && adDialog() != null, 10000));
        adDialog().dismiss();
        main.onWindowFocusChanged(true);
        MainRun.waitUntil(() -> !MainProxy.interstitialShown, 5000);
        assertFalse("close reported", MainProxy.interstitialShown);
    }

    /** The full-page ad's own dialog, while it shows. */
    private static Dialog adDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ViewGroup content = dialog.findViewById(android.R.id.content);
            View child = content == null ? null : content.getChildAt(0);
            if (dialog.isShowing() && child instanceof TextView
                    && ((TextView) child).getText().toString().contains("full-screen ad")) {
                return dialog;
            }
        }
        return null;
    }
}

package com.ixtenix.talkingfriends.gui.view.recordermenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.engine.VideoRecorder;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.gui.AboutScreenTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Job 33: after a recording, the menu sends the video to another app once it is scanned. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi", shadows = com.ixtenix.engine.StaticTrackShadow.class)
public class RecorderMenuTest {

    @Test
    public void anInstalledAppGetsTheRecordedVideo() throws Exception {
        Main main = PhotoRun.start();
        File recording = File.createTempFile("rec", ".mp4");
        VideoRecorder recorder = GameEngine.getInstance().frameRateController;
        recorder.startRecording(recording);
        PhotoRun.waitFor(500);
        recorder.stopRecording(false);

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.whatsapp";
        app.activityInfo.name = "com.whatsapp.ContactPicker";
        app.nonLocalizedLabel = "WhatsApp";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("video/mp4"), app);

        FrameLayout box = new FrameLayout(main);
        box.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(box);
        RecorderMenu menu = new RecorderMenu(main, box.getId(), false);
        assertTrue(menu.showView());

        LinearLayout buttons = (LinearLayout) main.findViewById(R.id.recorderMenuButtonsLinearLayout);
        View target = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView label = (TextView) buttons.getChildAt(i).findViewById(R.id.o7ImageButtonText);
            if ("WhatsApp".contentEquals(label.getText())) {
                target = buttons.getChildAt(i);
            }
        }
        AboutScreenTest.tap(target);
        PhotoRun.waitFor(200);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(recording.getAbsolutePath()));

        Uri scanned = Uri.parse("content://media/external/video/media/7");
        menu.eventListener.onScanCompleted(recording.getAbsolutePath(), scanned);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        assertEquals(scanned, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

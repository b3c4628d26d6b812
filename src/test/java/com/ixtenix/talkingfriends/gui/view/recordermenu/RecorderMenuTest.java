/*
 * Robolectric tests that start the app through PhotoRun, record a short clip with the engine's
 * shared VideoRecorder, and then drive one recorder-menu action each, checking its visible
 * outcome. The helpers must run in order: menu() registers a WhatsApp share target and builds a
 * RecorderMenu in a fresh container, then record() makes that menu Main's toolbar view before
 * recording so the end of the recording shows it. State shared across steps lives in the
 * GameEngine singleton and in Robolectric shadows: media scanner paths, package manager entries,
 * external storage state and the web view.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.engine.VideoRecorder;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * After a recording, the menu sends the video to another app once it is scanned, sets
 * the recording's sound as the ringtone, saves the video to the SD card and uploads it to RenRen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class RecorderMenuTest {

    @Test
    public void anInstalledAppGetsTheRecordedVideo() throws Exception {
        Main main = PhotoRun.start();
        VideoRecorder recorder = GameEngine.getInstance().frameRateController;
        // A recording the app already runs goes on, into its own file.
        recorder.startRecording(File.createTempFile("rec", ".avi"));
        PhotoRun.waitFor(500);
        // Unlike record(), this stops with false and shows the menu itself through showView below.
        recorder.stopRecording(false);

        RecorderMenu menu = menu(main);
        assertTrue(menu.showView());

        LinearLayout buttons = (LinearLayout) main.findViewById(R.id.recorderMenuButtonsLinearLayout);
        View target = null;
        // Keeps the last button whose label reads WhatsApp, the label menu() registered; if none
        // matches, target stays null.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView label = (TextView) buttons.getChildAt(i).findViewById(R.id.o7ImageButtonText);
            if ("WhatsApp".contentEquals(label.getText())) {
                target = buttons.getChildAt(i);
            }
        }
        PhotoRun.tap(target);
        // The tap must hand the recorded file's path to the media scanner, polled for up to 10 s.
        assertTrue(PhotoRun.waitUntil(
                () -> ShadowMediaScannerConnection.getSavedPaths().contains(recorder.getOutput().getFilePath()), 10000));

        // The scan completion is delivered by hand with a made-up content URI, and the share
        // intent must carry exactly that URI as EXTRA_STREAM.
        Uri scanned = Uri.parse("content://media/external/video/media/7");
        menu.eventListener.onScanCompleted(recorder.getOutput().getFilePath(), scanned);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        assertEquals(scanned, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theRecordedSoundBecomesTheRingtone() throws Exception {
        Main main = PhotoRun.start();
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under MediaStore.AUTHORITY, so the ringtone export's inserts land in
        // media.rows, where the assertions below read them.
        LegacyMediaStore media = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        RecorderMenu menu = menu(main);
        VideoRecorder recorder = record(main, menu);

        // Holding the ringtone button 3 s asks; OK exports the sound and sets it.
        View button = menu.getRingtoneButton().getView();
        long t = SystemClock.uptimeMillis();
        // The press at (1,1) is held while the test polls up to 6 s for the dialog, and the
        // release reuses down time t, so both events form one gesture.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(PhotoRun.waitUntil(() -> menu.ringtoneDialog != null, 6000));
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        menu.ringtoneDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Up to 20 s for the export to finish and the default ringtone URI to be set.
        assertTrue(PhotoRun.waitUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE) != null, 20000));

        // The stored ringtone is a WAV of the recording's sound chunks, as its index lists them.
        ContentValues row = media.rows.get(0);
        assertEquals("audio/mp3", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        byte[] wav = Files.readAllBytes(new File(row.getAsString(MediaStore.MediaColumns.DATA)).toPath());
        byte[] avi = Files.readAllBytes(recorder.getOutput().file.toPath());
        ByteBuffer b = ByteBuffer.wrap(avi).order(ByteOrder.LITTLE_ENDIAN);
        // Assumes the first "movi" in the file is the LIST fourcc, whose size sits in the 4 bytes
        // before it and counts from "movi" on, so movi plus that size is where idx1 begins.
        int movi = new String(avi, "ISO-8859-1").indexOf("movi");
        int idx1 = movi + b.getInt(movi - 4);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // idx1 entries start 8 bytes into the chunk, and each is 16 bytes: fourcc, flags, offset
        // from "movi", size. For example, with movi at 2048, an entry with offset 4 and size 1764
        // copies bytes 2060 to 3823, because the +8 skips the chunk's own header.
        for (int e = idx1 + 8; e < idx1 + 8 + b.getInt(idx1 + 4); e += 16) {
            // Only stream 1's "01wb" audio chunks are collected, in index order, giving the PCM
            // that the WAV must hold.
            if (new String(avi, e, 4, "ISO-8859-1").equals("01wb")) {
                pcm.write(avi, movi + b.getInt(e + 8) + 8, b.getInt(e + 12));
            }
        }
        assertTrue(pcm.size() > 0);
        // A WAV has RIFF at 0, "WAVEfmt " at 8 and the little-endian sample rate at 24, with data
        // from byte 44 on, so everything after the header must equal the collected PCM byte for
        // byte.
        assertEquals("RIFF", new String(wav, 0, 4, "ISO-8859-1"));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "ISO-8859-1"));
        assertEquals(TalkingFriendsApplication.sampleRate, ByteBuffer.wrap(wav, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertArrayEquals(pcm.toByteArray(), Arrays.copyOfRange(wav, 44, wav.length));
    }

    @Test
    public void saveToSdLeavesTheRecordedVideoOnTheCard() throws Exception {
        Main main = PhotoRun.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecorderMenu menu = menu(main);
        VideoRecorder recorder = record(main, menu);

        menu.onLibraryClicked();
        // The expected copy is the SD root plus TalkingFriends/ plus the temp file's name, e.g.
        // rec123.avi becomes <sd>/TalkingFriends/rec123.avi.
        File saved = new File(Environment.getExternalStorageDirectory(), "TalkingFriends/" + recorder.getOutput().file.getName());
        assertTrue(PhotoRun.waitUntil(saved::exists, 5000));
        assertArrayEquals(Files.readAllBytes(recorder.getOutput().file.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aRenRenUploadEndsInTheRenRenResult() throws Exception {
        Main main = PhotoRun.start();
        RecorderMenu menu = menu(main);
        record(main, menu);

        menu.onRenrenClicked();
        WebView web = (WebView) main.findViewById(R.id.renRenWeb);
        // Up to 20 s until the RenRen web view has loaded its first URL, the sign-in page.
        assertTrue(PhotoRun.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 20000));
        // The sign-in page answers with the redirect that the web view follows.
        HttpURLConnection login = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header can be read and handed to
        // onPageFinished as the page the web view reached.
        login.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().onPageFinished(web, login.getHeaderField("Location"));
        // The upload button is pressed only after the simulated sign-in finishes.
        main.findViewById(R.id.recorderMenuRenRenUploadButton).performClick();

        View result = main.findViewById(R.id.recorderMenuAfterUploadInclude);
        assertTrue(PhotoRun.waitUntil(result::isShown, 20000));
        // The after-upload panel must show the RenRen icon, not just any result.
        assertEquals(View.VISIBLE, main.findViewById(R.id.recorderMenuAfterUploadIconRenRen).getVisibility());
    }

    /** A recording into its own file; as in the app, its end shows the menu. */
    private static VideoRecorder record(Main main, RecorderMenu menu) throws Exception {
        // Main's private toolbarView field, declared on MainProxy, is set by reflection so the
        // app's end-of-recording handling shows this menu; main must therefore be a MainProxy.
        Field toolbar = MainProxy.class.getDeclaredField("toolbarView");
        toolbar.setAccessible(true);
        toolbar.set(main, menu);
        VideoRecorder recorder = GameEngine.getInstance().frameRateController;
        recorder.startRecording(File.createTempFile("rec", ".avi"));
        PhotoRun.waitFor(500);
        // Stopping with true is what leads to the menu showing, which is awaited for up to 5 s.
        recorder.stopRecording(true);
        assertTrue(PhotoRun.waitUntil(menu::isShown, 5000));
        return recorder;
    }

    /** A menu in a new box on Main's screen, with WhatsApp installed to take the video. */
    private static RecorderMenu menu(Main main) {
        // One send target for video/mp4 shares, package com.whatsapp with label WhatsApp, which
        // the share test finds and expects in the started intent.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.whatsapp";
        app.activityInfo.name = "com.whatsapp.ContactPicker";
        app.nonLocalizedLabel = "WhatsApp";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("video/mp4"), app);

        FrameLayout box = new FrameLayout(main);
        // The box needs an id because RecorderMenu is given only that id, and it must already be
        // under the content view when the menu is built.
        box.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(box);
        return new RecorderMenu(main, box.getId(), false);
    }

    /**
     * The media store as it serves an app that targets SDK 22, as this one does: rows name their
     * file by path (Robolectric's own store refuses paths, as it does for SDK 34 targets).
     */
    public static final class LegacyMediaStore extends ContentProvider {
        /**
         * Inserted values in insertion order; a row's index plus one is its id.
         */
        final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Ids are the row count after adding, so the first insert returns uri/1; nothing is
            // removed, so ids are never reused.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries get null, and getType, delete and update do nothing, so only insert serves
            // the tests.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

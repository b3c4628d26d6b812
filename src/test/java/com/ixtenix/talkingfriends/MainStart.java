package com.ixtenix.talkingfriends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixtenix.showmeyourtongue.Main;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import standin.StandInServer;

/**
 * Starts Main as Android does, on a phone with a front camera, against the stand-in server, and
 * keeps it running: its window is drawn once per frame as a display would.
 */
public final class MainStart {
    public static StandInServer server;
    private static Main shown;
    private static Bitmap frame;

    private MainStart() {
    }

    public static ActivityController<Main> start() throws Exception {
        server = StandInServer.start();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("userGender", "girl").putBoolean("photosShared", true).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, Main.class.getName());
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, launch).setup();
        shown = controller.get();
        waitFor(3000);
        return controller;
    }

    /** Lets the app's threads run in real time while the main looper keeps pace. */
    public static void waitFor(long ms) {
        for (long left = ms; left > 0; left -= 20) {
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View root = shown.getWindow().getDecorView();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
    }

    public static boolean waitUntil(BooleanSupplier done, long ms) {
        for (long left = ms; left > 0 && !done.getAsBoolean(); left -= 100) {
            waitFor(100);
        }
        return done.getAsBoolean();
    }
}

package com.ixtenix.showmeyourtongue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import standin.StandInServer;

/** Starts Main as Android does, on a phone with a front camera, against the stand-in server. */
final class MainRun {
    static StandInServer server;

    /** gender null: a first run; photosShared false: the tutorial is still due. */
    static ActivityController<Main> start(String gender, boolean photosShared) throws Exception {
        server = StandInServer.start();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("userGender", gender).putBoolean("photosShared", photosShared).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, Main.class.getName());
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, launch).setup();
        waitFor(3000);
        return controller;
    }

    /** Lets the app's threads run in real time while the main looper keeps pace. */
    static void waitFor(long ms) {
        for (long left = ms; left > 0; left -= 20) {
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static boolean waitUntil(BooleanSupplier done, long ms) {
        for (long left = ms; left > 0 && !done.getAsBoolean(); left -= 100) {
            waitFor(100);
        }
        return done.getAsBoolean();
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(100);
    }

    static boolean cameraOpen(Main main) {
        return main.getCameraManager().getCameraScene().getCamera() != null;
    }
}

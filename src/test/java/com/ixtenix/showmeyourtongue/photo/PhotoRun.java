package com.ixtenix.showmeyourtongue.photo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import standin.StandInServer;

/**
 * Runs Main as Android starts it, against the stand-in server, for the photo, likes and share
 * tests: a returning user (gender picked, a photo shared before) on a phone with a front camera.
 */
public final class PhotoRun {
    public static StandInServer server;

    public static Main start() throws Exception {
        // port 80 may still be held by another test run on this machine: wait for it
        for (int tries = 0; server == null; tries++) {
            try {
                server = StandInServer.start();
            } catch (java.net.BindException e) {
                if (tries == 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("userGender", "girl").putBoolean("photosShared", true).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, Main.class.getName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        waitFor(3000);
        return main;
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
        }
    }

    public static boolean waitUntil(BooleanSupplier done, long ms) {
        for (long left = ms; left > 0 && !done.getAsBoolean(); left -= 100) {
            waitFor(100);
        }
        return done.getAsBoolean();
    }

    /** A tap in the middle of the view: down, then up. */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(100);
    }

    /** A face as the camera gives it: 360x480, tongue out for the funny one. */
    public static Bitmap face(boolean funny) {
        Bitmap b = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.rgb(230, 190, 150));
        c.drawOval(60, 80, 300, 400, p);
        p.setColor(Color.RED);
        c.drawRect(150, 300, 210, funny ? 410 : 320, p);
        return b;
    }

    /** My photo screen with the captured faces, Share pressed; returns once the received photos show. */
    public static void sendMyPhoto(Main main) {
        main.getPhotoUserScreen().setImageBitmaps(face(false), face(true));
        main.showDialogById(2);
        waitFor(2000);
        tap(main.findViewById(R.id.shareButton));
        assertTrue("received photos shown", waitUntil(() -> main.getReceivedScreen().isActive(), 30000));
    }

    public static String myUdid() {
        return FunNetworkUtils.getUdid(RuntimeEnvironment.getApplication());
    }

    /** The newest request the server saw that starts so, or "". */
    public static String last(String requestStart) {
        synchronized (server.requests) {
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                if (server.requests.get(i).startsWith(requestStart)) {
                    return server.requests.get(i);
                }
            }
        }
        return "";
    }

    public static int count(String requestStart) {
        int n = 0;
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.startsWith(requestStart)) {
                    n++;
                }
            }
        }
        return n;
    }
}

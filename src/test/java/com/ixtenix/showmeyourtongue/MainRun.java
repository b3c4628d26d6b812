package com.ixtenix.showmeyourtongue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.core.Core;
import com.ixtenix.showmeyourtongue.camera.control.FrontCameraManager;
import com.ixtenix.showmeyourtongue.camera.control.Preview;
import com.ixtenix.talkingfriends.event.EventBus;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import standin.StandInServer;

/** Starts Main as Android does, on a phone with a front camera, against the stand-in server. */
public final class MainRun {
    public static StandInServer server;
    /** The activity on screen: its window is drawn as a display would, once per frame. */
    static Activity shown;
    private static Bitmap frame;
    private static final Map<View, Boolean> surfaces = new WeakHashMap<>();

    /** gender null: a first run (else a returning user); photosShared false: the tutorial is due. */
    public static ActivityController<Main> start(String gender, boolean photosShared) throws Exception {
        return start(gender, photosShared, true);
    }

    public static ActivityController<Main> start(String gender, boolean photosShared, boolean frontCamera) throws Exception {
        try {
            server = StandInServer.start();
        } catch (java.net.BindException e) {
            server = null; // another run on this machine serves port 80 already
        }
        freshProcess();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (frontCamera) {
            ShadowCamera.addCameraInfo(0, front);
        }
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("userGender", gender).putBoolean("photosShared", photosShared)
                .putInt("numSessions", gender == null ? 0 : 1).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, Main.class.getName());
        initNativeConstants();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, launch).setup();
        shown = controller.get();
        waitFor(3000);
        return controller;
    }

    /**
     * Robolectric's native runtime sets up its JNI class table on the first call that needs it,
     * and two threads that make that first call at once abort the JVM ("JniConstants: Class not
     * found"). The app decodes pictures on several threads, so this thread sets it up first.
     */
    static void initNativeConstants() {
        BitmapFactory.decodeFileDescriptor(new FileDescriptor());
    }

    /** Robolectric keeps app statics between tests; a launch in a new process starts without them. */
    private static void freshProcess() throws Exception {
        Field listeners = EventBus.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(EventBus.getInstance())).clear();
        Field core = Core.class.getDeclaredField("instance");
        core.setAccessible(true);
        core.set(null, null);
        Field camera = FrontCameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        camera.set(null, null);
        if (Preview.getFaceProcessor() != null) {
            Preview.getFaceProcessor().requestStop();
        }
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
            draw();
        }
    }

    private static void draw() {
        View root = shown == null ? null : shown.getWindow().getDecorView();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
        createSurfaces(root);
    }

    /** As a display does, gives each laid-out SurfaceView its surface once (created, changed). */
    private static void createSurfaces(View v) {
        if (v instanceof SurfaceView && v.isShown() && v.getWidth() > 0 && !surfaces.containsKey(v)) {
            surfaces.put(v, Boolean.TRUE);
            SurfaceHolder holder = ((SurfaceView) v).getHolder();
            for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
                cb.surfaceCreated(holder);
                cb.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                createSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    public static boolean waitUntil(BooleanSupplier done, long ms) {
        for (long left = ms; left > 0 && !done.getAsBoolean(); left -= 100) {
            waitFor(100);
        }
        return done.getAsBoolean();
    }

    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(100);
    }

    /** Hands a face (tongue out or not) to the open camera's preview callback as an NV21 frame. */
    static void frame(Main main, boolean tongue) {
        Camera camera = main.getCameraManager().getCameraScene().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap b = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.rgb(230, 190, 150));
        float w = size.width, h = size.height;
        c.drawOval(w * 0.2f, h * 0.15f, w * 0.8f, h * 0.85f, p);
        p.setColor(Color.RED);
        c.drawRect(w * 0.42f, h * 0.6f, w * 0.58f, tongue ? h * 0.8f : h * 0.64f, p);
        shadowOf(camera).invokePreviewCallback(nv21(b));
        waitFor(100);
    }

    static byte[] nv21(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        int[] argb = new int[w * h];
        b.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int px = argb[y * w + x], r = (px >> 16) & 255, g = (px >> 8) & 255, bl = px & 255;
                out[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * bl + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    out[uv] = (byte) clamp(((112 * r - 94 * g - 18 * bl + 128) >> 8) + 128);
                    out[uv + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * bl + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    static boolean cameraOpen(Main main) {
        return main.getCameraManager().getCameraScene().getCamera() != null;
    }
}

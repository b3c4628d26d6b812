package com.ixtenix.showmeyourtongue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.showmeyourtongue.camera.control.FrontCameraManager;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The start command's host (src/test/start.sh), not a test: Android starts Main here as a phone with
 * a front camera and the push service would (a first run), then commands on standard input drive it:
 * tap X Y, hold X Y MS, back, menu, wait MS, shot FILE.png, frame FILE.png, broadcast ACTION [KEY=VALUE ...],
 * quit. The app's log and the notifications it posts go to standard output. As Android does, the host
 * runs the services the app starts and destroys Main once it finishes. The display's part (a frame
 * drawn every 20 ms, surfaces for SurfaceViews) is MainRun's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<Notification> notified = new HashSet<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.start();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // The phone has the push service's framework, which may send the app its broadcasts.
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Main.class.getName());
        MainRun.initNativeConstants();
        stack.push(Robolectric.buildActivity(Main.class, launch).setup());
        MainRun.shown = top();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            try {
                switch (w[0]) {
                    case "tap": touch(Float.parseFloat(w[1]), Float.parseFloat(w[2]), 0); break;
                    case "hold": touch(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Long.parseLong(w[3])); break;
                    case "back": key(KeyEvent.KEYCODE_BACK); break;
                    case "menu": key(KeyEvent.KEYCODE_MENU); break;
                    case "wait": MainRun.waitFor(Long.parseLong(w[1])); break;
                    case "shot": shot(w[1]); break;
                    case "frame": frame(w[1]); break;
                    case "broadcast": broadcast(w); break;
                    case "quit": return;
                    case "": break;
                    default: System.out.println("host: unknown command " + w[0]);
                }
                follow();
                System.out.println("host: ok " + line.trim());
                if (stack.isEmpty()) {
                    System.out.println("host: the app has ended");
                    return;
                }
            } catch (Exception e) {
                System.out.println("host: " + line.trim() + " failed: " + e);
            }
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private View window() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Starts the activities the app asked for and returns to the previous one when the top finishes. */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        for (Intent next; (next = nextStarted()) != null; ) {
            if (next.getComponent() == null) {
                System.out.println("host: intent for another app " + next);
                continue;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(cls, next).setup());
        }
        while (stack.size() > 1 && top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().start().resume();
        }
        runServices();
        if (top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            MainRun.shown = null;
            return;
        }
        MainRun.shown = top();
    }

    /**
     * Creates each service the app started with its intent and delivers the start command, as Android
     * does, then prints the notifications the app posted.
     */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        int startId = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
            Service service = Robolectric.buildService(cls, next).create().startCommand(0, ++startId).get();
            // An IntentService stops itself once its thread has handled the intent; the main looper
            // waits, so what it posted (a notification's in-app broadcast) comes after the print below.
            for (int ms = 0; service instanceof IntentService && !shadowOf(service).isStoppedBySelf() && ms < 30000; ms += 20) {
                Thread.sleep(20);
            }
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (notified.add(n)) {
                System.out.println("host: notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /**
     * Sends the app's receivers the intent with those string extras, as the device's push service or
     * the store does. A word without "=" belongs to the value before it.
     */
    private void broadcast(String[] w) {
        Intent intent = new Intent(w[1]);
        String key = null;
        for (int i = 2; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            if (eq > 0) {
                key = w[i].substring(0, eq);
                intent.putExtra(key, w[i].substring(eq + 1));
            } else if (key != null) {
                intent.putExtra(key, intent.getStringExtra(key) + " " + w[i]);
            }
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        MainRun.waitFor(100);
    }

    private Intent nextStarted() {
        Intent i = shadowOf(top()).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Down at X Y of the shot, the main looper runs MS (a tap: none), then up. */
    private void touch(float x, float y, long ms) {
        View v = window();
        float[] at = corner(v);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0));
        MainRun.waitFor(ms);
        long up = Math.max(SystemClock.uptimeMillis(), t + 50);
        v.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, x - at[0], y - at[1], 0));
        MainRun.waitFor(100);
    }

    /** Where the shot draws the window: a dialog centred on the activity's, the activity's where it lies. */
    private float[] corner(View v) {
        View root = top().getWindow().getDecorView();
        if (v != root) {
            return new float[] {(root.getWidth() - v.getWidth()) / 2f, (root.getHeight() - v.getHeight()) / 2f};
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[] {at[0], at[1]};
    }

    private void key(int code) {
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        MainRun.waitFor(100);
    }

    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        View d = window();
        if (d != root) {
            float[] at = corner(d);
            c.translate(at[0], at[1]);
            d.draw(c);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Hands the picture to the open camera's preview callback as an NV21 frame of the preview size. */
    private void frame(String file) throws Exception {
        Field f = FrontCameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(null);
        if (camera == null) {
            throw new IllegalStateException("no camera is open");
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap src = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file), size.width, size.height, true);
        shadowOf(camera).invokePreviewCallback(MainRun.nv21(src));
        MainRun.waitFor(50);
    }
}

package com.ixtenix.showmeyourtongue.photo;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.MainRun;
import com.ixtenix.showmeyourtonguefree.R;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The photo, likes and share tests' use of MainRun: a returning user (gender picked, a photo
 * shared before), this JVM's own stand-in server (its requests are checked), a made-up face.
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
        return MainRun.start("girl", true).get();
    }

    public static void waitFor(long ms) {
        MainRun.waitFor(ms);
    }

    public static boolean waitUntil(BooleanSupplier done, long ms) {
        return MainRun.waitUntil(done, ms);
    }

    public static void tap(View v) {
        MainRun.tap(v);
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
        assertTrue("share enabled", waitUntil(() -> main.findViewById(R.id.shareButton) != null
                && main.findViewById(R.id.shareButton).isShown() && main.findViewById(R.id.shareButton).isEnabled(), 10000));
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

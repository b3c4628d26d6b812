package com.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the obfuscated Facebook SDK session class com.a.a.e (sign-in service, not served by
 * any registry). a(Activity, permissions, requestCode, listener) authorizes: no Facebook app or
 * login page is reachable here, so the listener gets a dialog error (d) on the UI thread, as the
 * SDK reports a login page that cannot load. a(requestCode, resultCode, data) takes the result of
 * a single-sign-on activity; none is ever started here, so it has nothing to complete.
 */
public class e {
    /** Error code given when no sign-in is possible. */
    public static final int ERROR_NO_LOGIN = -1;

    private final String appId;
    private static Handler ui;

    public e(String appId) {
        this.appId = appId;
    }

    public void a(Activity activity, String[] permissions, int requestCode, final h listener) {
        synchronized (e.class) {
            if (ui == null) {
                ui = new Handler(Looper.getMainLooper());
            }
        }
        ui.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new d("Facebook sign-in is not available (app " + appId + ")", ERROR_NO_LOGIN));
            }
        });
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}

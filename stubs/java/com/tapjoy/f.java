package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the obfuscated Tapjoy SDK connection class com.tapjoy.f (offer service, not served
 * by any registry; names kept as the callers use them). a(Context, appId, secretKey) connects;
 * a(TapjoyNotifier) reports the balance, which stays 0 because no offer can be completed here;
 * a(int, TapjoySpendPointsNotifier) spends from it and fails when the balance is too small. Every
 * call answers on the UI thread; before connecting, both fail.
 */
public final class f {
    static final String CURRENCY = "points";

    private static String appId;
    private static int balance;
    private static Handler ui;

    private f() {
    }

    public static void a(Context context, String id, String secretKey) {
        appId = id;
    }

    public static void a(final TapjoyNotifier notifier) {
        post(new Runnable() {
            @Override
            public void run() {
                if (appId == null) {
                    notifier.getUpdatePointsFailed("Not connected");
                } else {
                    notifier.getUpdatePoints(CURRENCY, balance);
                }
            }
        });
    }

    public static void a(final int amount, final TapjoySpendPointsNotifier notifier) {
        post(new Runnable() {
            @Override
            public void run() {
                if (appId == null) {
                    notifier.getSpendPointsResponseFailed("Not connected");
                } else if (amount < 0 || amount > balance) {
                    notifier.getSpendPointsResponseFailed("Balance too small: " + balance);
                } else {
                    balance -= amount;
                    notifier.getSpendPointsResponse(CURRENCY, balance);
                }
            }
        });
    }

    private static synchronized void post(Runnable r) {
        if (ui == null) {
            ui = new Handler(Looper.getMainLooper());
        }
        ui.post(r);
    }
}

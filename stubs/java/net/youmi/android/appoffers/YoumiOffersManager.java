package net.youmi.android.appoffers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the YouMi offers SDK (offer service, not served by any registry). There is no
 * offer server here, so every call answers at once, on the UI thread: the status check reports
 * that the server cannot be reached, the featured-app list is empty, and no points were earned.
 * startAction has no app to download and does nothing.
 */
public final class YoumiOffersManager {
    private static String appId;
    private static Handler ui;

    private YoumiOffersManager() {
    }

    public static void init(Context context, String id, String secret) {
        appId = id;
    }

    public static void checkStatus(final Context context, final CheckStatusNotifier notifier) {
        post(new Runnable() {
            @Override
            public void run() {
                notifier.onCheckStatusConnectionFailed(context);
            }
        });
    }

    public static void loadFeaturedApps(final Context context, final LoadAppSourceDatasNotifier notifier) {
        post(new Runnable() {
            @Override
            public void run() {
                notifier.onLoadAppSourceDatas(context, new AppOfferList(0, 0));
            }
        });
    }

    public static void checkEarnedPoints(final Context context, final EarnedPointsNotifier notifier) {
        post(new Runnable() {
            @Override
            public void run() {
                notifier.onEarnedPoints(context, new ArrayList<EarnedPointsOrder>());
            }
        });
    }

    public static void startAction(Context context, AppObject app) {
    }

    private static synchronized void post(Runnable r) {
        if (ui == null) {
            ui = new Handler(Looper.getMainLooper());
        }
        ui.post(r);
    }
}

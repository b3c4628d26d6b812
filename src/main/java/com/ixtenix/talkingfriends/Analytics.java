package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * App-wide analytics. An analytics session runs while any tracked activity is started; it ends
 * when InactivityWatchdog finds no started activity for 178 s after the last stop. Tracking an
 * activity that is already tracked, or stopping one that is not, changes nothing.
 */
public final class Analytics {
    private static final String TAG = Analytics.class.getSimpleName();

    static volatile MainProxy currentProxy;
    static final Lock lock = new ReentrantLock();
    /**
     * The number of tracked activities now started.
     */
    static int startedActivities;
    /**
     * Time of the last stop; 0 when nothing has stopped since the session began.
     */
    static long lastStopTime;

    private static boolean sessionActive;
    private static final Set<Activity> started = new HashSet<Activity>();
    private static final Map<String, Long> timedEvents = new HashMap<String, Long>();

    private Analytics() {
    }

    /**
     * Makes proxy the tracked main activity and starts its watchdog. A watchdog of an earlier
     * proxy exits on its next check.
     */
    public static void registerActivity(MainProxy proxy) {
        currentProxy = proxy;
        InactivityWatchdog watchdog = new InactivityWatchdog("InactivityWatchdog", proxy);
        watchdog.setDaemon(true);
        watchdog.start();
    }

    public static void startTracking(Activity activity) {
        lock.lock();
        try {
            started.add(activity);
            startedActivities = started.size();
            if (!sessionActive) {
                sessionActive = true;
                lastStopTime = 0;
                Log.i(TAG, "session started by " + activity.getClass().getSimpleName());
            }
        } finally {
            lock.unlock();
        }
    }

    public static void stopTracking(Activity activity) {
        lock.lock();
        try {
            started.remove(activity);
            startedActivities = started.size();
            lastStopTime = System.currentTimeMillis();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Ends the analytics session; the next startTracking begins a new one.
     */
    static void endSession() {
        lock.lock();
        try {
            if (sessionActive) {
                sessionActive = false;
                Log.i(TAG, "session ended");
            }
            lastStopTime = 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Logs an event with its parameters given as name, value pairs.
     */
    public static void logEvent(String name, Object... keyValuePairs) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            params.put(String.valueOf(keyValuePairs[i]), String.valueOf(keyValuePairs[i + 1]));
        }
        Log.i(TAG, name + " " + params);
    }

    public static void logTimedEvent(String name, Object[] keyValuePairs) {
        synchronized (timedEvents) {
            timedEvents.put(name, System.currentTimeMillis());
        }
        logEvent(name, keyValuePairs);
    }

    public static void endTimedEvent(String name) {
        Long start;
        synchronized (timedEvents) {
            start = timedEvents.remove(name);
        }
        if (start != null) {
            logEvent(name, "duration", System.currentTimeMillis() - start);
        }
    }
}

/*
 * Creates a single tracker on first request and writes each event to the Android log at info
 * level, tagged with the class name. report does the same as sendEvent.
 */
package com.ixtenix.tracking;

import android.util.Log;

/**
 * Usage tracking: each event sent is written to the log.
 */
public final class Tracker {
    public static final String DEFAULT_EVENT = "default";
    private static final String TAG = Tracker.class.getName();
    private static Tracker instance;

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    public void sendEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    public void report(String event) {
        sendEvent(event);
    }
}

package com.ixtenix.imageloader;

import android.util.Log;

/**
 * Developer log; writes only when debug logging is enabled for its tag.
 */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void log(String message) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String message) {
        log(message);
    }
}

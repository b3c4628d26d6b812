/*
 * init must come first, since it builds the hidden TextView. attach then adds that view to a
 * layout, and start makes it visible. log keeps the last ten lines in a shared buffer and posts
 * the buffer's text to the UI thread. Lines logged before init are kept but not shown until a
 * later log call.
 */
package com.ixtenix.tools;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * An on-screen log overlay for dev builds: the last lines logged, drawn over the top-level layout.
 */
public final class DebugConsole {
    private static final int MAX_LINES = 10;
    private static TextView view;
    private static Activity activity;
    private static final StringBuilder lines = new StringBuilder();

    private DebugConsole() {
    }

    public static void init(Activity a, ViewGroup layout) {
        activity = a;
        view = new TextView(a);
        view.setTextColor(Color.GREEN);
        view.setTextSize(10);
        view.setClickable(false);
        view.setVisibility(View.GONE);
    }

    public static void attach(Activity a, ViewGroup layout) {
        // The parent check stops a second attach from adding the same view twice.
        if (view != null && view.getParent() == null) {
            layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public static void start() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void log(String line) {
        final String text;
        // log may run on any thread, so the buffer is trimmed and copied under its lock.
        synchronized (lines) {
            lines.append(line).append('\n');
            int count = 0;
            for (int i = lines.length() - 1; i >= 0; i--) {
                if (lines.charAt(i) == '\n' && ++count > MAX_LINES) {
                    lines.delete(0, i + 1);
                    break;
                }
            }
            text = lines.toString();
        }
        // The view and text are captured now, so the UI runnable uses this call's values.
        final TextView v = view;
        if (v != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    v.setText(text);
                }
            });
        }
    }
}

package com.ixtenix.tools;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * Records crash traces to the file "traces.txt" in the app's files dir, then hands the crash on to
 * the handler installed before it. Traces are written once activate has been called.
 */
public final class TraceHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;
    private volatile boolean active;

    public TraceHandler(Context context) {
        this.context = context;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void activate() {
        active = true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (active) {
            try {
                PrintStream out = new PrintStream(new FileOutputStream(
                        context.getFileStreamPath("traces.txt"), true), true, "UTF-8");
                out.println(new Date() + " " + thread.getName());
                e.printStackTrace(out);
                out.close();
            } catch (Exception ignored) {
                // the trace is lost, the crash goes on
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}

package com.ixtenix.imageloader;

import android.app.Activity;
import android.content.Context;

/**
 * Main-screen state shared across overlays (about, share, camera instructions, photo session):
 * whether it is shown, the activity it is attached to, and a nesting pause count that each
 * overlay raises on open and lowers on close. flush drops the held activity and context.
 */
public class SharedState {
    private boolean shown;
    private int pauseDepth;
    private Activity activity;
    private Context context;

    public synchronized void show() {
        shown = true;
    }

    public synchronized void hide(Context context) {
        shown = false;
        this.context = context;
    }

    public synchronized void attach(Activity activity) {
        this.activity = activity;
    }

    public synchronized void detach() {
        activity = null;
    }

    public synchronized void pause() {
        pauseDepth++;
    }

    /** Ends one pause; a Context given here becomes the held context. */
    public synchronized void resume(Object context) {
        if (pauseDepth > 0) {
            pauseDepth--;
        }
        if (context instanceof Context) {
            this.context = (Context) context;
        }
    }

    public synchronized void reset() {
        pauseDepth = 0;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void flush() {
        activity = null;
        context = null;
    }
}

/*
 * Prepares a Looper on this thread, creates its EngineMessageHandler and notifies threads waiting
 * on this object, then runs the message loop; getEngine returns null until then.
 */
package com.ixtenix.engine;

import android.os.Looper;

public final class EngineThread extends Thread {

    private EngineMessageHandler engine;

    public EngineThread(String tag) {
        super(tag);
    }

    public final EngineMessageHandler getEngine() {
        return engine;
    }

    @Override
    public final void run() {
        Looper.prepare();
        engine = new EngineMessageHandler();
        synchronized (this) {
            notify();
        }
        Looper.loop();
    }
}

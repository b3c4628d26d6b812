/*
 * Holding the handler's monitor, it acts only if the given task is still the handler's current
 * task: it clears that task when Core reports something pending and resumes it otherwise.
 */
package com.ixtenix.engine;

import com.ixtenix.core.Core;
import com.ixtenix.engine.frames.AnimationThread;

final class ResultCheckTask implements Runnable {
    final AnimationThread task;
    final EngineMessageHandler engine;

    ResultCheckTask(EngineMessageHandler h, AnimationThread t) {
        engine = h;
        task = t;
    }

    @Override
    public final void run() {
        synchronized (engine) {
            if (task == engine.current) {
                if (Core.getInstance().getPending() != null) {
                    engine.clearCurrent(null);
                } else {
                    engine.resumeCurrent();
                }
            }
        }
    }
}

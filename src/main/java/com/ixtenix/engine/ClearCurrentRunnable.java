/*
 * Checks and clears handler.current inside one block synchronized on the handler, so no other
 * block synchronized on the handler can change it between the identity check and the clearing.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.frames.AnimationThread;

/**
 * Posted by EngineMessageHandler.clearCurrent: drops the animation only if it is still current.
 */
final class ClearCurrentRunnable implements Runnable {
    final EngineMessageHandler handler;
    final AnimationThread animation;

    ClearCurrentRunnable(EngineMessageHandler handler, AnimationThread animation) {
        this.handler = handler;
        this.animation = animation;
    }

    @Override
    public final void run() {
        synchronized (handler) {
            if (handler.current == animation) {
                handler.current = null;
            }
        }
    }
}

package com.ixtenix.engine;

import com.ixtenix.engine.frames.AnimationThread;

/**
 * Sent by GameEngine.stop at the highest priority, so the handler cancels the current animation.
 * It then clears itself, so the animations of a later start are not rejected by its priority.
 */
final class EngineStopAnimation extends AnimationThread {
    final GameEngine owner;

    EngineStopAnimation(GameEngine engine) {
        owner = engine;
    }

    @Override
    public final void execute() {
        engine.clearCurrent(this);
    }
}

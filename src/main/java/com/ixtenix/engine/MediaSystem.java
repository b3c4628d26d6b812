package com.ixtenix.engine;

/**
 * The engine's media parts; its controller pauses the engine's drawing, e.g. before an export.
 */
public final class MediaSystem {
    public final GameEngine mediaController;

    MediaSystem(GameEngine engine) {
        mediaController = engine;
    }
}

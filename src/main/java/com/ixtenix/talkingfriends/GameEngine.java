package com.ixtenix.talkingfriends;

import android.view.SurfaceView;
import android.widget.ImageView;

import com.ixtenix.engine.render.SceneRenderer;

/**
 * An app's engine set-up: the surface it draws on, the still background shown while it is
 * paused, its renderer and the debug switch. The app subclasses it and registers it with
 * TalkingFriendsApplication.setEngine.
 */
public abstract class GameEngine {
    protected final MainProxy main;
    private SurfaceView surfaceView;
    private ImageView backgroundView;
    private SceneRenderer renderer;
    private boolean debugMode;

    public GameEngine(MainProxy main) {
        this.main = main;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setBackgroundView(ImageView backgroundView) {
        this.backgroundView = backgroundView;
    }

    public ImageView getBackgroundView() {
        return backgroundView;
    }

    public void setRenderer(SceneRenderer renderer) {
        this.renderer = renderer;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}

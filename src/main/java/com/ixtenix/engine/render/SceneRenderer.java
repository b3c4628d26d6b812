package com.ixtenix.engine.render;

import com.ixtenix.engine.frames.ActivityHolder;

/**
 * Renderer of the app's scene, handed to the engine by Main; it holds the activity it renders into.
 */
public class SceneRenderer extends ActivityHolder {
}

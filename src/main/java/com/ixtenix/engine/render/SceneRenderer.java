package com.ixtenix.engine.render;

import com.ixtenix.engine.frames.ActivityHolder;

/**
 * Renderer of the ShowMeYourTongue scene, handed to the engine by Main; it draws in the activity
 * it is given.
 */
public class SceneRenderer extends ActivityHolder {
}

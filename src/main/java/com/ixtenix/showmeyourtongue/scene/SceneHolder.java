/*
 * Creates and owns both scenes, which share one touch-zone manager built over the scene container.
 * The touch zone must exist before InfoScene is built, because that constructor reads it back
 * through getTouchZone(). show() brings up the info scene before the camera scene, and hide()
 * reverses that order.
 */
package com.ixtenix.showmeyourtongue.scene;

import android.view.ViewGroup;

import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;

public final class SceneHolder {
    private final InfoScene infoScene;
    private final CameraScene cameraScene;
    private TouchZoneManager touchZone;

    public SceneHolder(Main aMain) {
        ViewGroup sceneContainer = (ViewGroup) aMain.findViewById(R.id.scene);
        this.touchZone = new TouchZoneManager(Main.getStateManager(), sceneContainer);
        this.infoScene = new InfoScene(aMain, this);
        this.cameraScene = new CameraScene(aMain, this.touchZone);
    }

    public void show() {
        this.infoScene.show();
        this.cameraScene.show();
    }

    public void hide() {
        this.cameraScene.hide();
        this.infoScene.hide();
    }

    public TouchZoneManager getTouchZone() {
        return this.touchZone;
    }

    public InfoScene getInfoScene() {
        return this.infoScene;
    }

    public CameraScene getCameraScene() {
        return this.cameraScene;
    }
}

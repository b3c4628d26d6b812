/*
 * Runs Main as a returning user whose photos were shared, so no tutorial appears. Drawn frames go
 * to the front camera's preview callback. A face with a long red tongue, or a tap on the scene,
 * must bring up the user's photo screen. A camera missing at launch must open once a front camera
 * exists and the scene is started again.
 */
package com.ixtenix.showmeyourtongue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import com.ixtenix.showmeyourtongue.camera.control.Preview;
import com.ixtenix.showmeyourtonguefree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/** Preview frames go to face detection; a shown tongue, or a tap on the scene, captures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class CameraSceneTest {

    @Test
    public void aShownTongueCapturesAndOpensMyPhoto() throws Exception {
        Main main = MainRun.start("MALE", true).get();
        assertNotNull("face detection runs", Preview.getFaceProcessor());
        // Up to six tongue frames are fed, stopping early once the photo screen is up.
        for (int i = 0; i < 6 && !main.getPhotoUserScreen().isActive(); i++) {
            MainRun.frame(main, true);
        }
        assertTrue("my photo shown", MainRun.waitUntil(() -> main.getPhotoUserScreen().isActive(), 3000));
    }

    @Test
    public void aTapOnTheSceneCapturesAFace() throws Exception {
        Main main = MainRun.start("MALE", true).get();
        // These frames show no tongue, so only the tap can cause the capture; one more frame
        // follows the tap.
        MainRun.frame(main, false);
        MainRun.frame(main, false);
        MainRun.tap(main.findViewById(R.id.scene));
        MainRun.frame(main, false);
        assertTrue("my photo shown", MainRun.waitUntil(() -> main.getPhotoUserScreen().isActive(), 3000));
    }

    @Test
    public void aCameraThatCouldNotBeOpenedIsTriedAgainOnTheNextStart() throws Exception {
        // The third argument false registers no front camera, so opening it fails at launch.
        Main main = MainRun.start("MALE", true, false).get();
        assertFalse("no front camera yet", MainRun.cameraOpen(main));
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Starting the scene again after adding the camera must open it.
        main.getCameraManager().getCameraScene().start();
        assertTrue("camera open", MainRun.cameraOpen(main));
    }
}

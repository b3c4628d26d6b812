/*
 * Checks that starting the main screen with the camera registers a ShakeDetector with the
 * SensorManager. An accelerometer is added to the shadow sensor manager before the start so that
 * one exists when the scene registers. The loop then scans every registered listener and passes if
 * any of them is a ShakeDetector.
 */
package com.ixtenix.showmeyourtongue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ixtenix.showmeyourtongue.sensor.ShakeDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

/** The camera scene registers its shake detector for the accelerometer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class ShakeDetectorTest {

    @Test
    public void theCameraSceneListensToTheAccelerometer() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainRun.start("MALE", true);
        boolean found = false;
        for (Object l : shadowOf(sensors).getListeners()) {
            // |= keeps found true once any listener matches, whatever the listener order.
            found |= l instanceof ShakeDetector;
        }
        assertTrue(found);
    }
}

/*
 * Labels accelerometer or linear-acceleration readings as shaking or not, from the size of the
 * acceleration vector. Range mode is off by default, and then any size above lowThreshold counts
 * as shaking. In range mode, a size outside minThreshold..maxThreshold counts.
 */
package com.ixtenix.showmeyourtongue.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.camera.control.Preview;
import com.ixtenix.showmeyourtongue.scene.CameraScene;

public final class ShakeDetector implements SensorEventListener {
	private final Main main;
	private float accelerationX, accelerationY, accelerationZ;

	private float lowThreshold = 1.2f;
	private float minThreshold = 10.2f;
	private float maxThreshold = Float.MAX_VALUE;
	private long lastEventTime = -1;
	private long lastShakeTime = -1;
	private boolean shaking = false;
	private CameraScene listener;
	private boolean rangeMode;

	public ShakeDetector(Main main) {
		this.main = main;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION || event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			accelerationX = event.values[0];
			accelerationY = event.values[1];
			accelerationZ = event.values[2];

			// Size of the vector: axes 3, 4 and 0 give 5, which is above 1.2 and below 10.2, so it
			// counts as shaking in either mode.
			float totalAcceleration = (float) Math.sqrt(accelerationX * accelerationX + accelerationY * accelerationY + accelerationZ
					* accelerationZ);

			// The previous state is kept so that a change between two readings can be spotted
			// below.
			boolean tmpShaking = shaking;
			if (rangeMode) {
				if (totalAcceleration > maxThreshold || totalAcceleration < minThreshold) {
					shaking = true;
				} else {
					shaking = false;
				}
			} else {
				if (totalAcceleration > lowThreshold) {
					shaking = true;
				} else {
					shaking = false;
				}
			}

			if (tmpShaking != shaking && listener != null && listener.getPreview() != null && Preview.getFaceProcessor() != null) {
				new StringBuilder().append("blockFaceNodShake").append(totalAcceleration);
			}
		}
	}
}

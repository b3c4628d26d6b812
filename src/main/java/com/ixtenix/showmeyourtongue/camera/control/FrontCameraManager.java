/*
 * Finds and opens a front-facing camera through reflection on the android.hardware.Camera API,
 * keeps it in one static field for the whole process, and later releases it. openFrontCamera and
 * releaseCamera must alternate, because opening again while the field is still set fails the
 * assertion. Reflection failures are caught inside openFrontCamera, so the caller gets null when
 * no front camera was found or the scan failed.
 */
package com.ixtenix.showmeyourtongue.camera.control;

import android.hardware.Camera;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.util.Assert;

public final class FrontCameraManager {

	private static boolean initialized = true;

	private static Camera camera;

	private static boolean busy = false;

	/**
	 * Reads each camera index's CameraInfo facing value and calls Camera.open for front-facing
	 * indexes, storing the result in the static field. The return value is whatever that field
	 * holds after the scan, and it stays null when no index reports front-facing or the count is
	 * zero.
	 */
	public static Camera openFrontCamera() {
		// Throws IllegalArgumentException while a camera is still held, so releaseCamera must run
		// before the next open.
		Assert.isTrue(camera == null, "Camera not cleaned up! ");

		try {
			Class<?> cameraClass = Class.forName("android.hardware.Camera");
			Method getCameraCountMethod = cameraClass.getMethod("getNumberOfCameras");

			int count = 0;
			if (getCameraCountMethod != null) {
				// getNumberOfCameras is static, hence the null receiver. With zero cameras the
				// loop below never runs.
				count = ((Integer) getCameraCountMethod.invoke(null, (Object[]) null)).intValue();
			}

			Class<?> cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
			Object cameraInfo = null;
			if (cameraInfoClass != null) {
				// One CameraInfo instance is reused for every index, and getCameraInfo overwrites
				// its fields on each call.
				cameraInfo = cameraInfoClass.newInstance();
			}

			Field facingField = null;
			if (cameraInfo != null) {
				facingField = cameraInfo.getClass().getField("facing");
			}

			Method getCameraInfoMethod = cameraClass.getMethod("getCameraInfo", Integer.TYPE, cameraInfoClass);

			if ((getCameraInfoMethod != null) && (cameraInfoClass != null) && (facingField != null)) {
				for (int i = 0; i < count; ++i) {
					getCameraInfoMethod.invoke(null, i, cameraInfo);
					int facing = facingField.getInt(cameraInfo);

					if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						try {
							Method cameraOpenMethod = cameraClass.getMethod("open", Integer.TYPE);
							if (cameraOpenMethod != null) {
								camera = (Camera) cameraOpenMethod.invoke(null, i);
							}
						} catch (RuntimeException e) {
							StringBuilder builder = new StringBuilder();
							builder.append("Camera failed to open: ").append(e.getLocalizedMessage());
						}
					}
				}
			}
		} catch (ClassNotFoundException cnfe) {
			StringBuilder builder = new StringBuilder();
			builder.append("ClassNotFoundException").append(cnfe.getLocalizedMessage());
		} catch (NoSuchMethodException cnfe) {
			StringBuilder builder = new StringBuilder();
			builder.append("NoSuchMethodException").append(cnfe.getLocalizedMessage());
		} catch (NoSuchFieldException cnfe) {
			StringBuilder builder = new StringBuilder();
			builder.append("NoSuchFieldException").append(cnfe.getLocalizedMessage());
		} catch (IllegalAccessException cnfe) {
			StringBuilder builder = new StringBuilder();
			builder.append("IllegalAccessException").append(cnfe.getLocalizedMessage());
		} catch (InvocationTargetException cnfe) {
			// Exceptions thrown inside the reflected calls, including a failed Camera.open, arrive
			// wrapped in this type and end the scan. This is the only case that is logged.
			StringBuilder builder = new StringBuilder();
			builder.append("InvocationTargetException").append(cnfe.getLocalizedMessage());
			Log.e("FrontCameraManager", builder.toString(), cnfe);
		} catch (InstantiationException cnfe) {
			StringBuilder builder = new StringBuilder();
			builder.append("InstantiationException").append(cnfe.getLocalizedMessage());
		} catch (SecurityException cnfe) {
			StringBuilder builder = new StringBuilder();
			builder.append("SecurityException").append(cnfe.getLocalizedMessage());
		}

		return camera;
	}

	/**
	 * Detaches the camera from the preview first, then clears the frame callback before stopping
	 * and releasing, so no further frames reach the face processor. Resetting the static field
	 * lets openFrontCamera run again. When no camera is held, only the preview is detached.
	 */
	public static void releaseCamera(Preview preview) {
		preview.setCamera(null);

		StringBuilder builder = new StringBuilder();
		builder.append("Releasing camera with post: ").append(preview);

		builder = new StringBuilder();
		builder.append("Releasing camera: ").append(preview);

		if (camera != null) {
			builder = new StringBuilder();
			builder.append("Releasing camera: ").append(camera);

			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}

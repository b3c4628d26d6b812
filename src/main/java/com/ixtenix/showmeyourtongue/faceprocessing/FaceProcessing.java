/*
 * Java side of a native face-processing library that is loaded when the class initialises.
 * initializeFaceDetector copies cascade resources into a private app directory and passes their
 * paths to init. After that, processPicture takes frames and returns one of the three constants,
 * and the other native calls supply marker rects or the finished face buffers.
 */
package com.ixtenix.showmeyourtongue.faceprocessing;

import android.content.Context;

import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceProcessing implements NonObfuscatable {

	/**
	 * Return codes of processPicture, matched by the detection thread's switch.
	 */
	public static final int clearMarkers = 0;
	public static final int drawMarkers = 1;
	public static final int takePicture = 2;

	public static native boolean captureOnTouch();

	public static native void getFunnyAndNormalFace(int[] funnyBuffer,
			int[] normalBuffer);

	public static native void getDebugRects(int[] int4Array);

	public static native void clearBuffers();

	public static native void init(String faceCascade, String mouthCascade,
			String noseCascade);

	public static native void setImageCuttingSettings(int cutTop, int cutRight,
			int offsetX, int offsetY);

	public static native int processPicture(byte[] buffer, int width,
			int height);

	static {
		System.loadLibrary("faceprocessingwrapper");
	}


	public static void initializeFaceDetector(Main main) throws IOException {
		FileOutputStream os = null;
		InputStream is = null;
		try {
			// Prepare the cascade files
			File cascadeDir = main.getDir("cascade", Context.MODE_PRIVATE);
			File noseFile = new File(cascadeDir, "nose.xml");
			File faceCascadeFile = new File(cascadeDir, "face.xml");
			File mouthFile = new File(cascadeDir, "mouth.xml");
			// Copy face cascade file to the directory
			byte[] buffer = new byte[4096];
			int bytesRead;

			os = new FileOutputStream(faceCascadeFile);
			is = main.getResources()
					.openRawResource(R.raw.haarcascade_frontalface_alt2);

			while ((bytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}

			is.close();
			os.close();

			// Copy both nose cascade parts into one file
			os = new FileOutputStream(noseFile);
			is = main.getResources().openRawResource(R.raw.haarcascade_mcs_nose_1);
			while ((bytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}

			is.close();

			is = main.getResources().openRawResource(R.raw.haarcascade_mcs_nose_2);
			while ((bytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}

			is.close();

			os.close();

			// Copy mouth cascade file to the directory
			os = new FileOutputStream(mouthFile);
			is = main.getResources().openRawResource(R.raw.haarcascade_mcs_mouth);

			while ((bytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}

			is.close();
			os.close();
			

			// The arguments go in the order face, mouth, nose, which differs from the order the
			// files were written.
			init(faceCascadeFile.getAbsolutePath(), mouthFile.getAbsolutePath(),
					noseFile.getAbsolutePath());
		} catch (IOException e) {
			// The same IOException propagates unchanged; the RuntimeException return type only
			// lets the call be written as a throw statement.
			throw sneakyThrow(e);
		} finally {
			// Both streams go to the application's close helper, whether the copy finished or
			// failed.
			TalkingFriendsApplication.close(is);
			TalkingFriendsApplication.close(os);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

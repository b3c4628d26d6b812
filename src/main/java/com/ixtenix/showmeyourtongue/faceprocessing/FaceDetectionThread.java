/*
 * Runs face detection on camera frames on its own thread and reports to the camera scene through
 * tasks posted to the main activity's handler. submitFrame stores a copy of a frame and wakes the
 * loop, which passes it to the native code and posts a marker, reset or capture task depending on
 * the result. The loop and submitFrame share this object's monitor, and a newer frame replaces one
 * not yet read. After a capture the loop stops, and takeResult collects the face bitmaps.
 */
package com.ixtenix.showmeyourtongue.faceprocessing;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;
import com.ixtenix.showmeyourtongue.scene.CameraScene;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.nio.ByteBuffer;

public class FaceDetectionThread extends Thread {

	private boolean running = true;
	private boolean faceHidden;
	private boolean skipFirstFrame = true;
	private volatile boolean captureRequested;
	Bitmap rotatedBitmap;
	private Bitmap funnyFace;
	private Bitmap normalFace;
	private volatile boolean paused = false;

	private String threadName = FaceDetectionThread.class.getSimpleName();
	int width, height;
	CameraScene listener;
	private ByteBuffer pendingFrame;

	public FaceDetectionThread(int w, int h) {
		super();
		width = w;
		height = h;
		setName(threadName);
		listener = ShowMeYourTongueApplication.getMain().getCameraManager()
				.getCameraScene();

		// Largest centred 4:3 area: an 800×480 frame keeps 640×480 and cuts 80 from each side;
		// 600×480 gives 600×450 and cuts 15 from the top and bottom.
		float r = 4 / 3f;

		float ch = h;
		float cw = ch * r;

		if (cw > w) {
			cw = w;
			ch = cw / r;
		}

		int cr = (int) ((w - cw) / 2f);
		int ct = (int) ((h - ch) / 2f);

		// An odd crop height or width adds one to the top or right cut.
		FaceProcessing.setImageCuttingSettings(ch % 2 != 0 ? ct + 1 : ct,
				cw % 2 != 0 ? cr + 1 : cr, cr, ct);
	}

	@Override
	public void run() {
		FaceProcessing.clearBuffers();
		byte[] frameArray;
		while (running) {
			synchronized (this) {

				// Clearing the field makes each frame count once; the loop waits again until the
				// next submitFrame.
				if (pendingFrame != null) {
					pendingFrame.rewind();
					frameArray = pendingFrame.array();
					pendingFrame = null;

					if (skipFirstFrame) {
						skipFirstFrame = false;
						continue;
					}

					if (paused) {
						TalkingFriendsApplication.getMainActivity().getHandler()
								.post(new HideFaceTask(this));
						continue;
					}

					// The flag is cleared even when the native side is not ready, so a capture
					// request is not retried.
					if (captureRequested) {
						captureRequested = false;
						boolean readyForCapture = FaceProcessing.captureOnTouch();

						if (readyForCapture) {
							boolean success = createResultBitmaps();

							if (!success) {
								// If building the bitmaps fails, the loop ends without posting any
								// task.
								break;
							}
							running = false;
							TalkingFriendsApplication.getMainActivity().getHandler()
									.post(new FaceBitmapTask(this));
						}

						continue;
					}

					int command = FaceProcessing.processPicture(frameArray, width,
							height);

					switch (command) {
					case FaceProcessing.clearMarkers:
						if (!faceHidden) {
							faceHidden = true;
							TalkingFriendsApplication.getMainActivity().getHandler()
									.post(new NoFaceTask(this));
						}
						break;
					case FaceProcessing.drawMarkers:
						faceHidden = false;
						int[] rects = new int[4 * 3];
						FaceProcessing.getDebugRects(rects);
						TalkingFriendsApplication.getMainActivity().getHandler()
								.post(new FaceRectsTask(this, rects));
						break;

					case FaceProcessing.takePicture:
						boolean success = createResultBitmaps();

						if (success) {
							running = false;
							TalkingFriendsApplication.getMainActivity().getHandler()
									.post(new FunnyFaceBitmapTask(this));
						}
						break;
					}
				} else {
					try {
						// wait releases the monitor so submitFrame or requestStop can enter; the
						// notify in either wakes the loop.
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		pendingFrame = null;
	}

	private boolean createResultBitmaps() {
		int[] funny = new int[width * height];
		int[] normal = new int[width * height];
		FaceProcessing.getFunnyAndNormalFace(normal, funny);

		funnyFace = Bitmap.createBitmap(funny, width, height, Bitmap.Config.ARGB_8888);
		normalFace = Bitmap.createBitmap(normal, width, height,
				Bitmap.Config.ARGB_8888);

		// Mirrored and turned a quarter turn, so rotatedBitmap has the frame's width and height
		// swapped.
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		matrix.preRotate(-90);

		rotatedBitmap = Bitmap.createBitmap(normalFace, 0, 0,
				normalFace.getWidth(), normalFace.getHeight(), matrix, false);

		return funnyFace != null && normalFace != null;
	}

	public synchronized void requestStop() {
		this.running = false;
		this.notify();
	}

	public synchronized void submitFrame(byte[] data) {
		if (running && data != null) {
			// Frames are copied, so the caller may reuse its array; frames that arrive after a
			// stop are ignored.
			this.pendingFrame = ByteBuffer.allocate(data.length);
			pendingFrame.rewind();
			pendingFrame.put(data);
			this.notify();
		}
	}

	/**
	 * Clears the fields after handing them over, so a second call returns a pair of nulls.
	 */
	public final FaceBitmapPair takeResult() {
		FaceBitmapPair pair = new FaceBitmapPair(FaceDetectionThread.this,
				normalFace, funnyFace);
		normalFace = null;
		funnyFace = null;
		return pair;
	}

	public final void requestCapture() {
		this.captureRequested = true;
	}
}

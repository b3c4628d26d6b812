/*
 * Hosts a SurfaceView that shows the camera's live preview and feeds its frames to face detection.
 * setCamera caches the supported sizes and requests a layout, and the next onMeasure picks a
 * preview size once. surfaceCreated binds the camera to the surface with a PreviewFrameListener.
 * surfaceChanged then applies the chosen size, starts the preview and replaces the static
 * FaceDetectionThread that the listener feeds. onLayout positions the surface child and, on very
 * small rotated screens, releases the camera and posts a rotation task.
 */
package com.ixtenix.showmeyourtongue.camera.control;

import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.faceprocessing.FaceDetectionThread;

import java.util.List;

/**
 * 
 * Preview from front camera.
 * 
 */
public class Preview extends ViewGroup implements SurfaceHolder.Callback {

	Main main;

	private SurfaceView surfaceView;

	private SurfaceHolder surfaceHolder;

	private Camera.Size previewSize;

	/**
	 * Package-private because PreviewFrameListener reads it to check frame buffer sizes. onMeasure
	 * sets it to the same object as previewSize.
	 */
	Camera.Size pictureSize;

	private List<Camera.Size> supportedPreviewSizes;
	private List<Camera.Size> supportedPictureSizes;

	private Camera camera;

	/**
	 * Static, so one detection thread is shared across Preview instances and reached by
	 * PreviewFrameListener without a Preview reference.
	 */
	static FaceDetectionThread faceProcessor;

	private boolean previewEnabled = true;

	/**
	 * Only assigned here, so the displayOrientation == 0 branch in onLayout is not taken and the
	 * camera is turned 90 degrees.
	 */
	private int displayOrientation = 90;

	public Preview(Main main) {
		super(main);

		surfaceView = new SurfaceView(main);
		addView(surfaceView);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		this.main = main;
	}

	/**
	 * Passing null, as releaseCamera does, only clears the field and leaves the cached size lists
	 * in place.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;

		if (this.camera != null) {
			supportedPreviewSizes = this.camera.getParameters().getSupportedPreviewSizes();

			supportedPictureSizes = this.camera.getParameters().getSupportedPictureSizes();

			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		// Picks the size only while none is set. An area equal to 640x480 wins at once; otherwise
		// the largest area not above 491,520 (640x768) is kept. For sizes 320x240, 800x600 and
		// 1280x720, 800x600 (480,000) beats 76,800, and 1280x720 (921,600) is too large. If every
		// size is too large, previewSize stays null and surfaceChanged does not start the preview.
		if (previewSize == null && supportedPreviewSizes != null) {
			long comparisonResult = 0;

			for (Camera.Size candidateSize : supportedPreviewSizes) {
				final long candidateSizeArea = candidateSize.width * candidateSize.height;

				// We need: 640 * 480 = 307,200 pixel
				if (candidateSizeArea == (640 * 480)) {
					previewSize = candidateSize;
					break;
				} else if (candidateSizeArea <= (640 * 768) && candidateSizeArea >= comparisonResult) {
					previewSize = candidateSize;
					comparisonResult = candidateSizeArea;
				}
			}
			pictureSize = previewSize;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Runs only when the bounds change. A zero width or height returns before the child is
		// positioned.
		if (changed && getChildCount() > 0) {
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;

			int previewWidth = width;
			int previewHeight = height;

			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
			}

			if (previewWidth == 0 || previewHeight == 0) {
				return;
			}

			// On screens of at most 86,400 pixels (720*120) that are rotated 90 degrees, the
			// camera is released here and PreviewRotationTask is posted, so Main is told after
			// this layout pass.
			if ((main.displayMetrics.widthPixels * main.displayMetrics.heightPixels) <= 720 * 120) {
				int orientation = 0;
				switch (main.getWindowManager().getDefaultDisplay().getRotation()) {
				case Surface.ROTATION_0:
					orientation = 0;
					break;
				case Surface.ROTATION_90:
					orientation = 90;
					break;
				case Surface.ROTATION_180:
					orientation = 180;
					break;
				case Surface.ROTATION_270:
					orientation = 270;
					break;
				}
				if (orientation == 90) {
					FrontCameraManager.releaseCamera(this);
					main.getHandler().post(new PreviewRotationTask(this));
				}
			}

			if (displayOrientation == 0) {
				// Makes the child 1.33 times the height wide and shifts it left to centre it. For
				// width 320 and height 480, the child becomes 638 wide with offsetX -159.
				int camLayoutWidth = (int) ((height * 1.33));
				int offsetX = -(int) ((height * 1.33 - width) / (double) 2);
				int camLayoutHeight = height;
				child.layout(offsetX, 0, camLayoutWidth, camLayoutHeight);
			} else {
				child.layout(0, 0, width, height);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Binds only when setCamera ran before the surface was created. A failure from
			// setPreviewDisplay is printed and swallowed.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.setPreviewCallback(new PreviewFrameListener(this));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Does nothing after disablePreview. The size parameters are set before startPreview is
		// called.
		if (previewEnabled) {
			if ((camera != null) && (previewSize != null) && (pictureSize != null)) {
				final Camera.Parameters parameters = camera.getParameters();
				StringBuilder builder = new StringBuilder();

				builder.append("surfaceChangedmPreviewSize: ").append(previewSize.width).append(' ')
						.append(previewSize.height);

				builder = new StringBuilder();

				builder.append("surfaceChanged mPictureSize: ").append(pictureSize.width).append(' ')
						.append(pictureSize.height);

				parameters.setPreviewSize(previewSize.width, previewSize.height);
				parameters.setPictureSize(pictureSize.width, pictureSize.height);

				requestLayout();

				camera.setParameters(parameters);

				try {
					// setDisplayOrientation exists from API level 8. A value the camera rejects
					// only prints the exception.
					if (Build.VERSION.SDK_INT >= 8) {
						camera.setDisplayOrientation(displayOrientation);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}

				camera.startPreview();
				// The previous detection thread is asked to stop, and a new one sized to
				// pictureSize takes its place, so each surface change restarts detection at the
				// current size.
				if (Preview.faceProcessor != null) {
					Preview.faceProcessor.requestStop();
				}

				Preview.faceProcessor = new FaceDetectionThread(pictureSize.width, pictureSize.height);
				Preview.faceProcessor.start();

				main.onPreviewStarted();
			} else {
				StringBuilder builder = new StringBuilder();

				builder.append("mCamera == null").append(" || mPreviewSize == null").append(" || mPictureSize == null");
				builder.append(camera).append(' ').append(previewSize).append(' ').append(pictureSize);
			}
		}
	}

	public static FaceDetectionThread getFaceProcessor() {
		return Preview.faceProcessor;
	}

	public final void disablePreview() {
		previewEnabled = false;
	}

}

/*
 * Debug view that fills with blue, draws a bitmap rotated -90 degrees about its centre, then
 * outlines up to three rectangles in green, red and blue. setDebug swaps all four inputs under the
 * view's lock, and onDraw reads them under the same lock, so one draw never mixes old and new
 * values. Because onDraw ends by invalidating itself, the view redraws continuously and shows new
 * values without the caller invalidating.
 */
package com.ixtenix.showmeyourtongue.camera.debug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CameraDebugImageView extends ImageView {

	private Paint bitmapPaint = new Paint();
	private Paint greenPaint = new Paint();
	private Paint redPaint = new Paint();
	private Paint bluePaint = new Paint();

	private Bitmap debugBitmap = null;

	private Rect greenRect = null;
	private Rect redRect = null;
	private Rect blueRect = null;

	/**
	 * All three constructors set up the same 2-pixel stroke paints, so a change to one must be
	 * repeated in the others.
	 */
	public CameraDebugImageView(Context context) {
		super(context);

		greenPaint.setColor(Color.GREEN);
		greenPaint.setStrokeWidth(2);
		greenPaint.setStyle(Paint.Style.STROKE);

		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(2);
		redPaint.setStyle(Paint.Style.STROKE);

		bluePaint.setColor(Color.BLUE);
		bluePaint.setStrokeWidth(2);
		bluePaint.setStyle(Paint.Style.STROKE);
	}

	public CameraDebugImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		greenPaint.setColor(Color.GREEN);
		greenPaint.setStrokeWidth(2);
		greenPaint.setStyle(Paint.Style.STROKE);

		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(2);
		redPaint.setStyle(Paint.Style.STROKE);

		bluePaint.setColor(Color.BLUE);
		bluePaint.setStrokeWidth(2);
		bluePaint.setStyle(Paint.Style.STROKE);
	}

	public CameraDebugImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		greenPaint.setColor(Color.GREEN);
		greenPaint.setStrokeWidth(2);
		greenPaint.setStyle(Paint.Style.STROKE);

		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(2);
		redPaint.setStyle(Paint.Style.STROKE);

		bluePaint.setColor(Color.BLUE);
		bluePaint.setStrokeWidth(2);
		bluePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLUE);

		if (debugBitmap != null) {
			// For a 320x240 bitmap, the centre (160,120) is moved to the origin, rotated, and
			// moved back by the same amounts. The halves use integer division.
			Matrix m = new Matrix();
			m.postTranslate(-debugBitmap.getWidth() / 2, -debugBitmap.getHeight() / 2); // disloziraju srediscu
			m.postRotate(-90); // rotiram za -90 stupnjeva
			m.postTranslate(debugBitmap.getWidth() / 2, debugBitmap.getHeight() / 2); // vratim srediste
			canvas.drawBitmap(debugBitmap, m, bitmapPaint);
		}

		if (greenRect != null) {
			canvas.drawRect(greenRect, greenPaint);
		}

		if (redRect != null) {
			canvas.drawRect(redRect, redPaint);
		}

		if (blueRect != null) {
			canvas.drawRect(blueRect, bluePaint);
		}

		invalidate();
	}

	/**
	 * Any argument may be null, which skips that layer on the next draw.
	 */
	public synchronized void setDebug(Rect face, Rect landmark, Rect tongue, Bitmap face320) {
		greenRect = face;
		redRect = landmark;
		blueRect = tongue;
		debugBitmap = face320;
	}

}

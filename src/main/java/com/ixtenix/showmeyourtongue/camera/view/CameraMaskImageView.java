/*
 * Draws a camera overlay: a tile pattern aligned to the view's position, with a clear horizontal
 * band in the middle, then optionally a captured image or a silhouette on top. setBitmaps must run
 * before the first draw, since onDraw reads both bitmaps and the paint. The two setDraw methods
 * each switch one top layer on and the other off, then redraw.
 */
package com.ixtenix.showmeyourtongue.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CameraMaskImageView extends ImageView {

	private Rect maskRect = new Rect();
	private Bitmap lastImage;

	private Paint maskPaint;

	private Bitmap tileBitmap;
	private Bitmap silhouetteBitmap;

	private boolean drawSilhouette;
	private boolean drawLastImage;

	public CameraMaskImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CameraMaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraMaskImageView(Context context) {
		super(context);
	}

	public final void setBitmaps(Bitmap tileBitmap, Bitmap silhouetteBitmap) {
		this.tileBitmap = tileBitmap;
		this.silhouetteBitmap = silhouetteBitmap;

		// DST_IN keeps destination pixels scaled by the paint's alpha, and that alpha is zero, so
		// any rect drawn with this paint clears what lies beneath it.
		maskPaint = new Paint();
		maskPaint.setColor(0x00ffffff);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Band bounds: a view 800 high with a 400-high silhouette gives silTop 200, so the band
		// runs from 200 to 600.
		float silTop = (getHeight() - silhouetteBitmap.getHeight()) / 2f;

		int tileW = tileBitmap.getWidth();
		int tileH = tileBitmap.getHeight();

		// The parent must be a RelativeLayout or the cast throws. With left 130 and 64-wide tiles
		// the remainder is 2, so tiles start at x = -2.
		int offsetX = ((RelativeLayout) getParent()).getLeft() + getLeft();
		int offsetY = ((RelativeLayout) getParent()).getTop() + getTop();

		offsetX %= tileW;
		offsetY %= tileH;

		// The loop bounds include the offset so the shifted last row and column still reach the
		// far edges.
		for (float cy = 0; cy < getHeight() + offsetY; cy += tileH) {
			for (float cx = 0; cx < getWidth() + offsetX; cx += tileW) {
				canvas.drawBitmap(tileBitmap, cx - offsetX, cy - offsetY, null);
			}
		}

		maskRect.left = 0;
		maskRect.right = getWidth();
		maskRect.top = (int) silTop;
		maskRect.bottom = (int) (getHeight() - silTop);
		canvas.drawRect(maskRect, maskPaint);

		if (drawLastImage) {
			Matrix m = new Matrix();
			m.postScale(getWidth() / (float) lastImage.getWidth(), getHeight()
					/ (float) lastImage.getHeight());
			canvas.drawBitmap(lastImage, m, null);
		}

		if (drawSilhouette) {
			canvas.drawBitmap(silhouetteBitmap, 0, silTop, null);
		}
	}

	public void setDrawSilhuette(boolean drawSilhouette) {
		this.drawLastImage = false;
		this.drawSilhouette = drawSilhouette;
		invalidate();
	}

	/**
	 * Null is ignored. The bitmap is changed in place and must be mutable, since a Canvas cannot
	 * wrap an immutable bitmap.
	 */
	public void setDrawLastImage(Bitmap bmp) {
		if (bmp != null) {
			lastImage = bmp;

			Canvas canvas = new Canvas(lastImage);
			Paint maskPaint = new Paint();
			maskPaint.setColor(0x00ffffff);
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			// Band height in bitmap pixels: with silTop 200, a bitmap 1600 high and a view 800
			// high, 200 * 1600 / 800 = 400.
			int top = (int) ((getHeight() - silhouetteBitmap.getHeight()) / 2f * lastImage
					.getHeight() / getHeight());

			Rect maskRect = new Rect();
			maskRect.top = 0;
			maskRect.bottom = top;
			maskRect.left = 0;
			maskRect.right = lastImage.getWidth();
			canvas.drawRect(maskRect, maskPaint);

			maskRect.top = lastImage.getHeight() - top;
			maskRect.bottom = lastImage.getHeight();
			maskRect.left = 0;
			maskRect.right = lastImage.getWidth();

			canvas.drawRect(maskRect, maskPaint);

			drawLastImage = true;
			drawSilhouette = false;

			invalidate();
		}
	}

}

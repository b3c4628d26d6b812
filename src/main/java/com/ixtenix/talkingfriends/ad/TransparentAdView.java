/*
 * A MoPubView that, when flagged transparent, intercepts touches landing on fully transparent
 * pixels of its own rendering, keeping them from its child views. Touches are tested against a
 * cached ARGB bitmap of the view that createViewBitmap redraws at most every 500 ms and
 * reallocates when the size changes; cleanUp recycles it.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mopub.mobileads.MoPubView;

import java.util.Date;

public class TransparentAdView extends MoPubView {

	private boolean isTransparent;

	private Canvas canvas;

	private Bitmap image;

	private long bitmapLastCreated = 0;

	private Paint clear;

	public TransparentAdView(Context context) {
		super(context, null);
	}

	public TransparentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isTransparent() {
		return isTransparent;
	}

	public void setIsTransparent(boolean isTransparent) {
		this.isTransparent = isTransparent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isTransparent) {
			return super.onInterceptTouchEvent(event);
		}

		// Returning true takes the event away from the child views.
		return isEventTargetTransparent(event);
	}

	private synchronized boolean isEventTargetTransparent(MotionEvent event) {
		try {
			createViewBitmap();
			// Touches outside the bitmap are not intercepted, e.g. on a 320x50 view x=320 fails
			// the x < width test.
			return image != null && event != null && event.getX() >= 0 && event.getX() < image.getWidth() &&
				event.getY() >= 0 && event.getY() < image.getHeight() &&
				Color.alpha(image.getPixel((int)event.getX(), (int)event.getY())) <= 0;
		} catch (Exception e) {
			// Any failure while sampling means the touch passes to the children.
			return false;
		}
	}

	private synchronized void createViewBitmap() {
		long now = new Date().getTime();
		// A touch 300 ms after the last redraw reuses the old bitmap; nothing is drawn while the
		// view still has zero size.
		if (now - bitmapLastCreated > 500 && getWidth() > 0 && getHeight() > 0) {
			if (image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight()) {
				if (image != null) {
					// The old bitmap is recycled before allocating one of the new size.
					image.recycle();
				}

				try {
					image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
					canvas = new Canvas(image);
					clear = new Paint();
					clear.setColor(Color.TRANSPARENT);
					clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

				} catch (OutOfMemoryError e) {
					// Without a bitmap every test returns false, and since the time stamp is not
					// updated the next touch retries the allocation.
					image = null;
				}
			}
			if (image != null) {
				// Renders the whole view into the bitmap so its alpha can be sampled.
				draw(canvas);
				bitmapLastCreated = now;
			}
		}
	}

	/**
	 * After this the next touch allocates a new bitmap.
	 */
	public synchronized void cleanUp() {
		if (image != null) {
			image.recycle();
			image = null;
		}
	}
}

/*
 * Renders one line of bold white text with a rounded outline in a given color into a new ARGB_8888
 * bitmap, sized to the text plus padding.
 */
package com.ixtenix.funnetworks.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class TextBitmap {

	/**
	 * Renders the given text into a bitmap.
	 */
	public static Bitmap renderText(String text, int textSize,
			String outlineColor) {
		// A quarter of the text size serves as both margin and stroke width. For size 40 that is
		// 10, so the bitmap is the measured width plus 20.
		float textPadding = textSize / 4f;

		Paint textOutlinePaint = new Paint();
		textOutlinePaint.setColor(Color.parseColor(outlineColor));
		textOutlinePaint.setTextSize(textSize);
		textOutlinePaint.setTypeface(Typeface.DEFAULT_BOLD);
		textOutlinePaint.setStyle(Paint.Style.STROKE);
		textOutlinePaint.setStrokeWidth(textPadding);
		textOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
		textOutlinePaint.setAntiAlias(true);

		Paint textPaint = new Paint();
		textPaint.setARGB(255, 255, 255, 255);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setAntiAlias(true);

		int baseline = Math.round(-textOutlinePaint.ascent() + textPadding);
		int widthText = Math.round(textPaint.measureText(text)
				+ 2.0f * textPadding);
		int heightText = Math.round(textOutlinePaint.descent() + textPadding)
				+ baseline;

		// createBitmap rejects a zero dimension, so a zero text size yields a 1x1 bitmap.
		if (widthText == 0 || heightText == 0) {
			widthText = 1;
			heightText = 1;
		}

		Bitmap textBitmap = Bitmap.createBitmap(widthText, heightText,
				Bitmap.Config.ARGB_8888);
		Canvas textureCanvas = new Canvas(textBitmap);
		// The outline is drawn first so the white fill covers the stroke's inner half, leaving
		// only the outer edge colored.
		textureCanvas.drawText(text, textPadding, baseline, textOutlinePaint);
		textureCanvas.drawText(text, textPadding, baseline, textPaint);
		return textBitmap;
	}

}

/*
 * Decodes bitmaps from files, streams, resources and byte arrays using options from
 * newDecodeOptions, and every decode turns off density scaling. When both size limits are
 * positive, the file and stream paths first decode only the image bounds. They then pick a
 * power-of-two sample size with computeSampleSize and decode again, so a large image loads at
 * reduced resolution.
 */
package com.ixtenix.funnetworks.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {

	public static Bitmap decodeFile(String filePath) {
		return decodeFileWithOptions(filePath, null, 0, 0);
	}

	public static Bitmap decodeFileScaled(String filePath,
			int maxScreenWidth, int maxScreenHeight) {
		return decodeFileWithOptions(filePath, null, maxScreenWidth, maxScreenHeight);
	}

	private static Bitmap decodeFileWithOptions(String filePath,
			BitmapFactory.Options opts, int maxScreenWidth, int maxScreenHeight) {
		BitmapFactory.Options options = newDecodeOptions();
		if (maxScreenWidth > 0 && maxScreenHeight > 0) {
			// This first pass only fills outWidth and outHeight. The flag must be reset before the
			// real decode, or no pixels come back.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = computeSampleSize(maxScreenWidth,
					maxScreenHeight, options.outWidth, options.outHeight);
		}
		// Turns off density scaling, as every decode in this class does.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		return bitmap;
	}

	/**
	 * Reading a stream for its bounds consumes it. So when both limits are positive, the whole
	 * stream is copied into memory and the caller's stream is closed, and both passes read from
	 * in-memory copies. Without limits, the caller's stream is decoded directly and left open. An
	 * IOException is printed and yields null.
	 */
	public static Bitmap decodeStream(InputStream inputStream, BitmapFactory.Options opts, int maxScreenWidth, int maxScreenHeight) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = newDecodeOptions();
			if (maxScreenWidth > 0 && maxScreenHeight > 0) {
				byte[] readBuffer = new byte[1024];
				int len;

				ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream(
						1024);
				ByteArrayOutputStream replicator = new ByteArrayOutputStream(
						1024);
				options.inJustDecodeBounds = true;
				while ((len = inputStream.read(readBuffer)) > 0) {
					responseBuffer.write(readBuffer, 0, len);
					replicator.write(readBuffer, 0, len);
				}
				responseBuffer.flush();
				responseBuffer.close();
				replicator.flush();
				replicator.close();
				inputStream.close();

				BitmapFactory.decodeStream(new ByteArrayInputStream(
						responseBuffer.toByteArray()), null, options);
				inputStream = new ByteArrayInputStream(replicator.toByteArray());
				options.inJustDecodeBounds = false;
				options.inSampleSize = computeSampleSize(maxScreenWidth,
						maxScreenHeight, options.outWidth, options.outHeight);
			}

			options.inScaled = false;
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
		// A passed options object is changed in place, since inScaled is set to false on it.
		BitmapFactory.Options options = opts;
		if (options == null) {
			options = newDecodeOptions();
		}

		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(res, id, options);
		return bitmap;
	}

	public static Bitmap decodeByteArray(byte[] array) {
		BitmapFactory.Options options = BitmapLoader.newDecodeOptions();
		options.inScaled = false;
		// A null array throws at array.length, and data that cannot be decoded gives null.
		Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length,
				options);
		return bitmap;
	}

	/**
	 * Doubles the sample size while halving both image dimensions still leaves them at or above
	 * the requested size. Example: a 1600x1200 image for 480x320 halves once to 800x600, and the
	 * next half width, 400, is below 480, so the result is 2. Unknown bounds (-1) or a smaller
	 * image give 1.
	 */
	private static int computeSampleSize(int width, int height,
			int assignedWidth, int assignedHeight) {
		int inSampleSize = 1;

		// Halve the image size while it still fits the requested size.
		while (assignedHeight > 1 && assignedWidth > 1) {
			if (assignedWidth / 2 < width || assignedHeight / 2 < height) {
				break;
			}

			assignedWidth = assignedWidth / 2;
			assignedHeight = assignedHeight / 2;

			inSampleSize *= 2;
		}

		return inSampleSize;
	}

	public static BitmapFactory.Options newDecodeOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		// RGB_565 uses two bytes per pixel and has no alpha, so transparent areas are lost;
		// dithering softens the reduced color depth.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		return options;
	}

}

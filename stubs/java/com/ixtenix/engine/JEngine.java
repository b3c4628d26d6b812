package com.ixtenix.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in, in Java, for the native frame decoder com.ixtenix.engine.JEngine (libengine001, a
 * renderer that is not rebuilt). The engine data fed through setVP8Data is read as an IVF file of
 * VP8 frames ("DKIF" header with the frame size, then 12-byte frame headers). The index lines give,
 * in data order, each packed animation's name and its number of frames, so an animation's frames
 * follow those of the animations before it. decodeFrame decodes the frame into the pixel buffer the
 * caller set, as RGB565: a VP8 key frame is decoded by wrapping it as a WebP image for
 * BitmapFactory; an inter frame shows the last key frame before it (motion is not rebuilt).
 */
public final class JEngine {
    private static final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private static final Map<String, int[]> index = new HashMap<String, int[]>();
    private static final Map<String, Integer> pendingIndex = new LinkedHashMap<String, Integer>();
    private static int[] frameOffsets = new int[0];
    private static byte[] blob = new byte[0];
    private static int width, height;
    private static ByteBuffer pixelBuffer;
    private static int pixelBufferSize;

    private JEngine() {
    }

    /** Appends the next chunk of engine data. */
    public static synchronized void setVP8Data(byte[] chunk) {
        data.write(chunk, 0, chunk.length);
    }

    /** Records that animation name has number frames, after those recorded before it. */
    public static synchronized void updateIndex(String name, int number) {
        pendingIndex.put(name, number);
    }

    /** Parses the data fed so far: frame size and the position of every frame. */
    public static synchronized void initDecoder() {
        blob = data.toByteArray();
        width = 0;
        height = 0;
        frameOffsets = new int[0];
        if (blob.length >= 32 && blob[0] == 'D' && blob[1] == 'K' && blob[2] == 'I' && blob[3] == 'F') {
            width = u16(blob, 12);
            height = u16(blob, 14);
            int headerLength = u16(blob, 6);
            int count = 0;
            int[] offsets = new int[16];
            for (int pos = headerLength; pos + 12 <= blob.length;) {
                int size = (int) u32(blob, pos);
                if (size < 0 || pos + 12 + size > blob.length) {
                    break;
                }
                if (count == offsets.length) {
                    int[] grown = new int[count * 2];
                    System.arraycopy(offsets, 0, grown, 0, count);
                    offsets = grown;
                }
                offsets[count++] = pos;
                pos += 12 + size;
            }
            frameOffsets = new int[count];
            System.arraycopy(offsets, 0, frameOffsets, 0, count);
        }
        index.clear();
        int start = 0;
        for (Map.Entry<String, Integer> e : pendingIndex.entrySet()) {
            index.put(e.getKey(), new int[] {start, e.getValue()});
            start += e.getValue();
        }
    }

    public static synchronized int getImageWidth() {
        return width;
    }

    public static synchronized int getImageHeight() {
        return height;
    }

    public static synchronized void setPixelBuffer(ByteBuffer buffer) {
        pixelBuffer = buffer;
    }

    public static synchronized void setPixelBufferSize(int bytes) {
        pixelBufferSize = bytes;
    }

    /** Frames of the packed animation name; 0 when it is not in the index. */
    public static synchronized int getNumFrames(String name) {
        int[] entry = index.get(name);
        return entry == null ? 0 : entry[1];
    }

    /**
     * Decodes frame number frame of animation name into the pixel buffer. Returns 0, or -1 when
     * the frame does not exist, no buffer is set, or no key frame at or before it decodes.
     */
    public static synchronized int decodeFrame(String name, int frame) {
        int[] entry = index.get(name);
        if (entry == null || frame < 0 || frame >= entry[1] || pixelBuffer == null
                || pixelBufferSize < width * height * 2) {
            return -1;
        }
        for (int f = Math.min(entry[0] + frame, frameOffsets.length - 1); f >= 0; f--) {
            int pos = frameOffsets[f];
            int size = (int) u32(blob, pos);
            if (size > 0 && (blob[pos + 12] & 1) == 0) {
                Bitmap image = decodeKeyFrame(pos + 12, size);
                if (image == null) {
                    return -1;
                }
                writeRgb565(image);
                return 0;
            }
        }
        return -1;
    }

    /** Wraps the VP8 key frame in a RIFF/WEBP container and decodes it. */
    private static Bitmap decodeKeyFrame(int offset, int size) {
        int padded = size + (size & 1);
        byte[] webp = new byte[20 + padded];
        put(webp, 0, "RIFF");
        put32(webp, 4, 12 + padded);
        put(webp, 8, "WEBP");
        put(webp, 12, "VP8 ");
        put32(webp, 16, size);
        System.arraycopy(blob, offset, webp, 20, size);
        Bitmap bitmap = BitmapFactory.decodeByteArray(webp, 0, webp.length);
        if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    private static void writeRgb565(Bitmap image) {
        int[] argb = new int[width * height];
        image.getPixels(argb, 0, width, 0, 0, width, height);
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            int v = ((c >> 8) & 0xF800) | ((c >> 5) & 0x07E0) | ((c >> 3) & 0x001F);
            pixelBuffer.put(2 * i, (byte) v);
            pixelBuffer.put(2 * i + 1, (byte) (v >> 8));
        }
    }

    private static int u16(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
    }

    private static long u32(byte[] b, int p) {
        return (u16(b, p) | (long) u16(b, p + 2) << 16);
    }

    private static void put(byte[] b, int p, String s) {
        for (int i = 0; i < 4; i++) {
            b[p + i] = (byte) s.charAt(i);
        }
    }

    private static void put32(byte[] b, int p, int v) {
        b[p] = (byte) v;
        b[p + 1] = (byte) (v >> 8);
        b[p + 2] = (byte) (v >> 16);
        b[p + 3] = (byte) (v >> 24);
    }
}

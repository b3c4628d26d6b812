package com.ixtenix.ffmpeg;

import com.ixtenix.misc.Misc;

import java.io.IOException;

/**
 * Stand-in, in Java, for the native ffmpeg binding com.ixtenix.ffmpeg.JFFMPEG (a codec library
 * that is not rebuilt). It reports the CPU family and features (as Misc does) and keeps the
 * encoder state flag (0 = idle, 1 = encoding, 2 = draining). Its encoder writes the frames and
 * sound it is given into an AVI file: uncompressed 16-bit RGB565 video frames (the engine's pixel
 * format, width*height*2 bytes, top row first) and 16-bit mono PCM sound. startEncoding opens the
 * file; encodeVideoFrame and encodeAudio append while the state is not idle; stopEncoding, or
 * setIsRunning(0), finishes the file (index and header sizes).
 */
public final class JFFMPEG {
    public static final int IDLE = 0;
    public static final int RUNNING = 1;
    public static final int DRAINING = 2;

    private static int state = IDLE;
    private static AviWriter writer;

    private JFFMPEG() {
    }

    public static int getCPUFamily() {
        return Misc.getCPUFamily();
    }

    public static int getCPUFeatures() {
        return Misc.getCPUFeatures();
    }

    public static synchronized void setIsRunning(int newState) {
        state = newState;
        if (newState == IDLE) {
            stopEncoding();
        }
    }

    public static synchronized int getIsRunning() {
        return state;
    }

    /**
     * Opens outputPath for a width x height video at frameRate frames per second, with a mono
     * 16-bit sound track at sampleRate Hz (none when sampleRate is 0). Returns 0, or -1 when the
     * file cannot be written or the sizes are not positive. A file still open is finished first.
     */
    public static synchronized int startEncoding(String outputPath, int width, int height, int frameRate,
            int sampleRate) {
        stopEncoding();
        if (width <= 0 || height <= 0 || frameRate <= 0 || sampleRate < 0) {
            return -1;
        }
        try {
            writer = new AviWriter(outputPath, width, height, frameRate, sampleRate);
        } catch (IOException e) {
            return -1;
        }
        state = RUNNING;
        return 0;
    }

    /** Appends one RGB565 frame of width*height*2 bytes. Returns 0, or -1 when not encoding or the size is wrong. */
    public static synchronized int encodeVideoFrame(byte[] rgb565) {
        if (writer == null || state == IDLE || rgb565 == null) {
            return -1;
        }
        try {
            return writer.addFrame(rgb565) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Appends count mono samples. Returns 0, or -1 when not encoding or the file has no sound track. */
    public static synchronized int encodeAudio(short[] samples, int count) {
        if (writer == null || state == IDLE || samples == null) {
            return -1;
        }
        try {
            return writer.addAudio(samples, Math.min(count, samples.length)) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Finishes and closes the open file. Returns 0, or -1 when none was open or writing failed. */
    public static synchronized int stopEncoding() {
        if (writer == null) {
            return -1;
        }
        AviWriter w = writer;
        writer = null;
        state = IDLE;
        try {
            w.finish();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}

/*
 * Records slot numbers under the sink's lock while recording, then encodes them on the session's
 * single executor thread through SlotWriteTask calls to encode. The content of each slot comes
 * from the recorder's slot-indexed arrays, and the shared VideoRecorder.cachedBitmap and
 * cachedBytes serve as the drawing and pixel buffers.
 */
package com.ixtenix.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ixtenix.engine.audio.SoundClip;
import com.ixtenix.engine.frames.FrameLoader;
import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.media.store.OutputStore;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Encoder front-end of a recording. Slots are noted while recording; finish then encodes every
 * slot up to the last one, in order, on the session's executor, once the recorder has filled its
 * gaps: the slot's frame and layers drawn as the engine draws them (VideoRecorder.cachedBitmap,
 * RGB565, 10 frames a second) and 100 ms of the sounds started in the slots and not yet stopped,
 * mixed. The output is the encoder's video file. cancel aborts the session and drops the output.
 */
public class FrameSink {
    /**
     * Frames per second: one frame for each 100 ms slot, so 1000 / 100 = 10.
     */
    private static final int FRAME_RATE = 1000 / 100;

    final RecordingSession session;
    final VideoRecorder recorder;
    /**
     * Highest slot seen; -1 means none, and finish then queues no task.
     */
    int lastSlot = -1;
    int endSlot = -1;
    /**
     * Set by finish or cancel; after that, addFrame, markEnd and finish change nothing.
     */
    boolean closed;
    private boolean cancelled;

    // Encoder state, used on the executor only.
    private final List<SoundClip> playing = new ArrayList<SoundClip>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean started;

    public FrameSink(VideoRecorder recorder, OutputStore output) {
        this.recorder = recorder;
        session = new RecordingSession(output);
    }

    public synchronized void addFrame(int slot) {
        // Slots only grow: a repeated or older slot leaves lastSlot as it is.
        if (!closed && slot > lastSlot) {
            lastSlot = slot;
        }
    }

    public synchronized void markEnd(int slot) {
        if (!closed) {
            endSlot = slot;
        }
    }

    public synchronized void finish() {
        if (closed) {
            return;
        }
        closed = true;
        // The executor runs the tasks one after another in slot order, and a slot with nothing
        // recorded still encodes a frame.
        for (int i = 0; i <= lastSlot; i++) {
            session.encoder.executor.execute(new SlotWriteTask(this, i));
        }
        new ShutdownThread(session, false).start();
    }

    public synchronized void cancel() {
        if (cancelled) {
            return;
        }
        closed = true;
        cancelled = true;
        new ShutdownThread(session, true).start();
    }

    /** Encodes one slot. The first waits for the recorder, which fills the slots while it stops. */
    final void encode(int slot) throws IOException {
        // The first task blocks here until the recorder releases its monitor; started is only
        // touched on the executor thread.
        synchronized (recorder) {
            if (!started) {
                start();
            }
        }
        encodeSound(slot);
        encodeFrame(slot);
    }

    /** Opens the encoder at the size of the first recorded frame. */
    private void start() throws IOException {
        started = true;
        int width = MainProxy.imageWidth > 0 ? MainProxy.imageWidth : 320;
        int height = MainProxy.imageHeight > 0 ? MainProxy.imageHeight : 480;
        for (int i = 0; i <= lastSlot && i < recorder.frames.length; i++) {
            Bitmap b = recorder.frames[i] == null ? null : load(recorder.frames[i]);
            if (b != null) {
                // Nonzero rotation and scale fields of the frame override the bitmap's width and
                // height.
                width = recorder.frames[i].rotation != 0 ? recorder.frames[i].rotation : b.getWidth();
                height = recorder.frames[i].scale != 0 ? recorder.frames[i].scale : b.getHeight();
                release(recorder.frames[i], b);
                break;
            }
        }
        VideoRecorder.cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // RGB_565 takes two bytes per pixel, so 320 by 480 gives 307200 bytes.
        VideoRecorder.cachedBytes = new byte[width * height * 2];
        // A nonzero result throws IOException, which SlotWriteTask rethrows as RuntimeException.
        if (JFFMPEG.startEncoding(session.encoder.output.getFilePath(), width, height, FRAME_RATE,
                TalkingFriendsApplication.sampleRate) != 0) {
            throw new IOException("Cannot encode to " + session.encoder.output.getFilePath());
        }
    }

    private void encodeSound(int slot) throws IOException {
        if (slot < recorder.soundLayers.length && recorder.soundLayers[slot] != null) {
            for (SoundClip s : recorder.soundLayers[slot]) {
                if (s != null) {
                    // A sound started again in this slot is rewound and moved to the end of the
                    // list, so it is mixed only once.
                    s.resetReadPosition();
                    s.clearFade();
                    playing.remove(s);
                    playing.add(s);
                }
            }
        }
        if (slot < recorder.soundStops.length && recorder.soundStops[slot] != null) {
            // Stops are applied after starts, so a sound started and stopped in the same slot is
            // not mixed.
            playing.removeAll(recorder.soundStops[slot]);
        }
        // Samples in 100 ms: at 44100 Hz this is 4410.
        int n = TalkingFriendsApplication.sampleRate / 10;
        int[] sum = new int[n];
        for (Iterator<SoundClip> it = playing.iterator(); it.hasNext();) {
            short[] chunk = it.next().nextChunk();
            if (chunk == null || chunk.length == 0) {
                it.remove();
                continue;
            }
            for (int i = 0; i < n; i++) {
                // Nearest-sample resampling of the chunk to n samples; the long product keeps i
                // times the chunk length from overflowing int.
                sum[i] += chunk[(int) ((long) i * chunk.length / n)];
            }
        }
        byte[] pcm = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            // The sum is clamped to 16 bits, so 40000 becomes 32767.
            int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum[i]));
            // Low byte first, the little-endian order that OutputWriter reassembles.
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        session.encoder.writer.stream.write(pcm);
    }

    /** Draws the slot's frame list as GameEngine.drawFrame does, fitted to the video size. */
    private void encodeFrame(int slot) {
        Bitmap target = VideoRecorder.cachedBitmap;
        Canvas canvas = new Canvas(target);
        // Clears the shared bitmap, which still holds the previous slot; an empty slot encodes a
        // black frame.
        canvas.drawColor(Color.BLACK);
        List<FrameLoader> list = new ArrayList<FrameLoader>();
        if (slot < recorder.frames.length && recorder.frames[slot] != null) {
            list.add(recorder.frames[slot]);
        }
        if (slot < recorder.frameLayers.length && recorder.frameLayers[slot] != null) {
            list.addAll(recorder.frameLayers[slot]);
        }
        GameEngine engine = GameEngine.getInstance();
        MainProxy proxy = TalkingFriendsApplication.getMainActivity();
        Matrix fit = null;
        for (FrameLoader f : list) {
            Bitmap b = load(f);
            if (b == null) {
                continue;
            }
            // The fit comes from the first loadable bitmap and is reused for the rest of the slot.
            if (fit == null) {
                float w = f.rotation != 0 ? f.rotation : b.getWidth();
                // A nonzero pendingState replaces the height and also aligns the image to the top
                // instead of centring it.
                float h = proxy != null && proxy.pendingState != 0 ? proxy.pendingState : f.scale != 0 ? f.scale : b.getHeight();
                // The larger ratio makes the image cover the video, centred: 640 by 480 into 320
                // by 480 gives scale 1 and an x offset of -160.
                float scale = Math.max(target.getWidth() / w, target.getHeight() / h);
                fit = new Matrix();
                fit.preScale(scale, scale);
                fit.postTranslate((target.getWidth() - scale * w) / 2F,
                        proxy != null && proxy.pendingState != 0 ? 0F : (target.getHeight() - scale * h) / 2F);
            }
            Matrix m = new Matrix(f.transform == null ? fit : f.transform);
            // preTranslate shifts in the bitmap's coordinates before the matrix; postTranslate
            // shifts in video pixels after it.
            m.preTranslate(f.frameCount, f.frameRate);
            m.preTranslate(engine.preOffsetX, engine.preOffsetY);
            m.postTranslate(f.offsetX, f.offsetY);
            m.postTranslate(engine.postOffsetX, engine.postOffsetY);
            // A nonzero frameNumber scales the bitmap by imageHeightF / frameNumber.
            if (f.frameNumber != 0 && proxy != null) {
                float s = proxy.imageHeightF / f.frameNumber;
                m.preScale(s, s);
            }
            canvas.drawBitmap(b, m, paint);
            release(f, b);
        }
        target.copyPixelsToBuffer(ByteBuffer.wrap(VideoRecorder.cachedBytes));
        JFFMPEG.encodeVideoFrame(VideoRecorder.cachedBytes);
    }

    private static Bitmap load(FrameLoader f) {
        try {
            return f.loadBitmap(TalkingFriendsApplication.getContext(), false);
        } catch (Throwable t) {
            // A frame that fails to load is skipped, as on screen.
            return null;
        }
    }

    private static void release(FrameLoader f, Bitmap b) {
        // Only bitmaps that the loader's cache does not keep are recycled.
        if (f.autoRecycle && !f.cacheEnabled) {
            b.recycle();
        }
    }
}

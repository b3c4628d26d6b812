/*
 * Exports the recording on an Export worker thread, one export at a time. convertVideo copies the
 * recorder's AVI to the share file, and convertAudio extracts its PCM sound into a WAV ringtone
 * file. start() links each new Export to the one it replaces and cancels that one. Before writing,
 * the new thread waits for the replaced export and for the native encoder to go idle. Callbacks go
 * through a main-looper Handler as onPrepare and onStart, then progress, then one of onConverted,
 * onError or onCancelled.
 */
package com.ixtenix.sharing.convert;

import android.os.Handler;
import android.os.Looper;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.sharing.audio.ConvertedAudio;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.video.avi.AviCreatorResult;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CancellationException;

/**
 * Exports the recorded video (the recorder's AVI output) on a worker thread, once the encoder has
 * finished it: the video to the share file, or only its sound to the ringtone file (WAV). Without
 * an encoder here, the MMS export is the same video. One export runs at a time; a new one or stop()
 * cancels the last.
 */
public final class MediaConverter {
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever thread
     * posts it.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * The running export, or null; read and written only under the class lock, through the
     * synchronized methods and the synchronized block in run.
     */
    private static Export current;

    private MediaConverter() {
    }

    public static synchronized void convertVideo(ConversionCallback callback) {
        // Source and target are fixed now; when the recording already is the share file, run skips
        // the copy.
        start(new Export(callback, recording(), TalkingFriendsApplication.getShareFile(false), false));
    }

    public static synchronized void convertAudio(ConversionCallback callback) {
        start(new Export(callback, recording(), TalkingFriendsApplication.getRingtoneFile(), true));
    }

    private static File recording() {
        // The recorder's current output, taken when the export is created.
        return GameEngine.getInstance().frameRateController.getOutput().file;
    }

    /** Cancels the running export; its callback gets onCancelled. */
    public static synchronized void stop() {
        if (current != null) {
            // Only sets the flag; the worker sees it at its next check, deletes its partial target
            // and reports onCancelled.
            current.cancelled = true;
            current = null;
        }
    }

    private static void start(Export export) {
        // The replaced export is kept before stop() clears current, so the new thread can join it
        // and its writes do not overlap the old one's on the same target.
        export.previous = current;
        stop();
        current = export;
        export.start();
    }

    private static final class Export extends Thread {
        final ConversionCallback callback;
        final File source;
        final File target;
        final boolean audioOnly;
        volatile boolean cancelled;
        /** The export this one replaced; it is finished before this one touches the target. */
        Export previous;

        Export(ConversionCallback callback, File source, File target, boolean audioOnly) {
            super("MediaConverter");
            this.callback = callback;
            this.source = source;
            this.target = target;
            this.audioOnly = audioOnly;
        }

        @Override
        public void run() {
            // Posted before any work, so onPrepare and onStart reach the UI before this thread's
            // progress updates.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onPrepare();
                    callback.onStart();
                }
            });
            try {
                if (previous != null) {
                    // Waits until the cancelled export has finished and deleted its target, then
                    // drops the reference.
                    previous.join();
                    previous = null;
                }
                // The recorder's encoder finishes the file first.
                while (JFFMPEG.getIsRunning() != JFFMPEG.IDLE) {
                    // A cancel is honoured while waiting for the encoder, checked every 50 ms.
                    checkCancelled();
                    Thread.sleep(50);
                }
                // A target with no parent directory skips mkdirs.
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                if (audioOnly) {
                    extractAudio();
                } else if (!source.getCanonicalPath().equals(target.getCanonicalPath())) {
                    copy();
                }
                checkCancelled();
                // The result's type tells the callback which export finished: ConvertedAudio for
                // sound, AviCreatorResult for video.
                final Object result = audioOnly ? new ConvertedAudio(target) : new AviCreatorResult(target.getAbsolutePath());
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A final 100 is sent even when no copy ran, just before the result.
                        callback.onProgress(100.0d);
                        callback.onConverted(result);
                    }
                });
            } catch (final CancellationException e) {
                // The partial target is removed before onCancelled; deleteTarget leaves it alone
                // when it is the recording.
                deleteTarget();
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancelled();
                    }
                });
            } catch (final Throwable e) {
                deleteTarget();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // An exception other than CancellationException that is thrown after a
                        // cancel still reports onCancelled.
                        if (cancelled) {
                            callback.onCancelled();
                        } else {
                            callback.onError(e);
                        }
                    }
                });
            } finally {
                // Clears current only if no newer export took its place; when this one was
                // replaced, stop() already cleared it.
                synchronized (MediaConverter.class) {
                    if (current == this) {
                        current = null;
                    }
                }
            }
        }

        private void copy() throws IOException {
            // At least 1, so an empty source does not divide by zero; e.g. 131072 of 524288 bytes
            // copied gives 25.0.
            long total = Math.max(1, source.length());
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        checkCancelled();
                        out.write(buffer, 0, n);
                        done += n;
                        progress(100.0d * done / total);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }

        /**
         * Copies the recording's sound chunks (AVI "##wb", PCM as in its audio stream's format) into
         * a WAV file.
         */
        private void extractAudio() throws IOException {
            long total = Math.max(1, source.length());
            // Defaults used when no audio format chunk is found: mono, the app's sample rate and
            // 16 bits.
            int channels = 1, rate = TalkingFriendsApplication.sampleRate, bits = 16;
            String streamType = "";
            byte[] id = new byte[4];
            byte[] buffer = new byte[64 * 1024];
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(source)));
            RandomAccessFile out = new RandomAccessFile(target, "rw");
            try {
                out.setLength(0);
                // Truncated first, then 44 zero bytes reserve room for the WAV header, which is
                // written at the end once the data size is known.
                out.write(new byte[44]);
                // Walks chunk headers in order, each a 4-byte id and a 4-byte little-endian size,
                // while available() reports at least a header's 8 bytes.
                while (in.available() >= 8) {
                    checkCancelled();
                    in.readFully(id);
                    String fourcc = new String(id, "US-ASCII");
                    // AVI sizes are little-endian while DataInputStream reads big-endian, hence
                    // reverseBytes; e.g. the bytes 10 00 00 00 give 16.
                    int size = Integer.reverseBytes(in.readInt());
                    // Chunks are padded to an even length, so a size of 7 is followed by 8 bytes
                    // in all.
                    int left = size + (size & 1);
                    if (fourcc.equals("RIFF") || fourcc.equals("LIST")) {
                        // The list's own chunks follow its type.
                        left = 4;
                    } else if (fourcc.equals("strh")) {
                        // The stream header's first 4 bytes name the stream type, which is
                        // remembered so the following strf chunk can be matched to an "auds"
                        // stream; those 4 bytes are taken off what is skipped.
                        in.readFully(id);
                        streamType = new String(id, "US-ASCII");
                        left -= 4;
                    } else if (fourcc.equals("strf") && streamType.equals("auds")) {
                        // The audio format starts with the format tag (1 is PCM), then channels,
                        // sample rate, byte rate, block align and bits per sample. Byte rate and
                        // block align are skipped and rebuilt below, and the 16 bytes read are
                        // taken off left.
                        if (Short.reverseBytes(in.readShort()) != 1) {
                            throw new IOException("sound is not PCM in " + source);
                        }
                        channels = Short.reverseBytes(in.readShort());
                        rate = Integer.reverseBytes(in.readInt());
                        in.readInt();
                        in.readShort();
                        bits = Short.reverseBytes(in.readShort());
                        left -= 16;
                    } else if (fourcc.endsWith("wb")) {
                        // Copies the sound data in buffer-sized pieces and shrinks left by the
                        // same amount, so only the pad byte remains to skip; e.g. size 100001 is
                        // copied as 65536 and 34465 bytes, leaving left at 1.
                        for (int n; size > 0; left -= n, size -= n) {
                            n = Math.min(size, buffer.length);
                            in.readFully(buffer, 0, n);
                            out.write(buffer, 0, n);
                        }
                    }
                    // Skips what was not read: the rest of other chunks, the tail of strh or strf,
                    // and padding.
                    in.skipBytes(left);
                    // Progress from the bytes still available; e.g. 600000 of 1000000 bytes left
                    // gives 40.0.
                    progress(100.0d * (total - in.available()) / total);
                }
                // Zero means no sound chunk was found; the error path then deletes the file.
                long data = out.length() - 44;
                if (data <= 0) {
                    throw new IOException("no sound in " + source);
                }
                ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                // The 44-byte PCM WAV header: the RIFF size is 36 plus the data size, the byte
                // rate is rate × channels × bits / 8, and the block align is channels × bits / 8.
                // E.g. 22050 Hz mono 16-bit gives 44100 bytes a second and a block align of 2.
                header.put("RIFF".getBytes("US-ASCII")).putInt((int) (36 + data)).put("WAVEfmt ".getBytes("US-ASCII"))
                        .putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                        .putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits)
                        .put("data".getBytes("US-ASCII")).putInt((int) data);
                out.seek(0);
                out.write(header.array());
            } finally {
                out.close();
                in.close();
            }
        }

        private void progress(final double percent) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs, so progress is not reported once the export
                    // is cancelled.
                    if (!cancelled) {
                        callback.onProgress(percent);
                    }
                }
            });
        }

        private void deleteTarget() {
            try {
                // The recording is never deleted when it is its own target, and when canonical
                // paths cannot be resolved the file is kept.
                if (!source.getCanonicalPath().equals(target.getCanonicalPath())) {
                    target.delete();
                }
            } catch (IOException ignored) {
                // Unknown whether the target is the recording; keep it.
            }
        }

        private void checkCancelled() {
            if (cancelled) {
                throw new CancellationException();
            }
        }

        private static void post(Runnable runnable) {
            uiHandler.post(runnable);
        }
    }
}

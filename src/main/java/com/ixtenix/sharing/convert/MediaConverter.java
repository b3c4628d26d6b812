package com.ixtenix.sharing.convert;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.sharing.audio.ConvertedAudio;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.video.avi.AviCreatorResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CancellationException;

/**
 * Exports the recorded video (the recorder's output) on a worker thread: the
 * video to the share file, or only its audio track to the ringtone file. Without an encoder here,
 * the MMS export is the same video. One export runs at a time; a new one or stop() cancels the last.
 */
public final class MediaConverter {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private static Export current;

    private MediaConverter() {
    }

    public static synchronized void convertVideo(ConversionCallback callback) {
        start(new Export(callback, recording(), TalkingFriendsApplication.getShareFile(false), false));
    }

    public static synchronized void convertAudio(ConversionCallback callback) {
        start(new Export(callback, recording(), TalkingFriendsApplication.getRingtoneFile(), true));
    }

    private static File recording() {
        return GameEngine.getInstance().frameRateController.getOutput().file;
    }

    /** Cancels the running export; its callback gets onCancelled. */
    public static synchronized void stop() {
        if (current != null) {
            current.cancelled = true;
            current = null;
        }
    }

    private static void start(Export export) {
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

        Export(ConversionCallback callback, File source, File target, boolean audioOnly) {
            super("MediaConverter");
            this.callback = callback;
            this.source = source;
            this.target = target;
            this.audioOnly = audioOnly;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onPrepare();
                    callback.onStart();
                }
            });
            try {
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                if (audioOnly) {
                    extractAudio();
                } else if (!source.getCanonicalPath().equals(target.getCanonicalPath())) {
                    copy();
                }
                checkCancelled();
                final Object result = audioOnly ? new ConvertedAudio(target) : new AviCreatorResult(target.getAbsolutePath());
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(100.0d);
                        callback.onConverted(result);
                    }
                });
            } catch (final CancellationException e) {
                target.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancelled();
                    }
                });
            } catch (final Throwable e) {
                target.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            callback.onCancelled();
                        } else {
                            callback.onError(e);
                        }
                    }
                });
            } finally {
                synchronized (MediaConverter.class) {
                    if (current == this) {
                        current = null;
                    }
                }
            }
        }

        private void copy() throws IOException {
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

        /** Copies the audio track, as it is, into an MPEG-4 audio file. */
        private void extractAudio() throws IOException {
            MediaExtractor extractor = new MediaExtractor();
            MediaMuxer muxer = null;
            try {
                extractor.setDataSource(source.getAbsolutePath());
                int track = -1;
                MediaFormat format = null;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat f = extractor.getTrackFormat(i);
                    String mime = f.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        track = i;
                        format = f;
                        break;
                    }
                }
                if (track < 0) {
                    throw new IOException("no audio track in " + source);
                }
                long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                extractor.selectTrack(track);
                muxer = new MediaMuxer(target.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                int outTrack = muxer.addTrack(format);
                muxer.start();
                ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                while (true) {
                    checkCancelled();
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                    muxer.writeSampleData(outTrack, buffer, info);
                    if (duration > 0) {
                        progress(100.0d * Math.min(duration, info.presentationTimeUs) / duration);
                    }
                    extractor.advance();
                }
                muxer.stop();
            } finally {
                if (muxer != null) {
                    muxer.release();
                }
                extractor.release();
            }
        }

        private void progress(final double percent) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.onProgress(percent);
                    }
                }
            });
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

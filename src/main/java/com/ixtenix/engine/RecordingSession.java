package com.ixtenix.engine;

import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.media.store.OutputStore;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One encode job: a single-thread executor writing to the output file. ShutdownThread ends it,
 * normally (finishCount) or by abort (abortCount).
 */
final class RecordingSession {
    int abortCount;
    int finishCount;
    final Encoder encoder;

    RecordingSession(OutputStore output) throws IOException {
        encoder = new Encoder(output);
        JFFMPEG.setIsRunning(1);
    }

    static final class Encoder {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final OutputStore output;
        final OutputWriter writer;

        Encoder(OutputStore output) throws IOException {
            this.output = output;
            writer = new OutputWriter(new BufferedOutputStream(new FileOutputStream(output.file)));
        }
    }
}

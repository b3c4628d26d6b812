package com.ixtenix.engine;

import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.media.store.OutputStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One encode job: a single-thread executor that encodes the recorded slots into the output file.
 * ShutdownThread ends it, normally (finishCount) or by abort (abortCount).
 */
final class RecordingSession {
    int abortCount;
    int finishCount;
    final Encoder encoder;

    RecordingSession(OutputStore output) {
        encoder = new Encoder(output);
        JFFMPEG.setIsRunning(1);
    }

    static final class Encoder {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final OutputStore output;
        final OutputWriter writer = new OutputWriter();

        Encoder(OutputStore output) {
            this.output = output;
        }
    }
}

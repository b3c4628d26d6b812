package com.ixtenix.engine;

import com.ixtenix.media.store.OutputStore;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encoder front-end of a recording. Each recorded slot is queued on the session's executor, which
 * logs the slot numbers, in order, to the output as 4-byte big-endian ints; markEnd logs -1 before
 * the padding slots. Slots after a finish or cancel are dropped. finish ends the session normally,
 * cancel aborts it and drops the output.
 */
public class FrameSink {
    final RecordingSession session;
    final DataOutputStream out;
    int frameCount;
    int endSlot = -1;
    boolean closed;

    public FrameSink(OutputStore output) throws IOException {
        session = new RecordingSession(output);
        out = new DataOutputStream(session.encoder.writer.stream);
    }

    public synchronized void addFrame(int slot) {
        if (closed) {
            return;
        }
        frameCount++;
        session.encoder.executor.execute(new SlotWriteTask(this, slot));
    }

    public synchronized void markEnd(int slot) {
        if (closed) {
            return;
        }
        endSlot = slot;
        session.encoder.executor.execute(new SlotWriteTask(this, -1));
    }

    public synchronized void finish() {
        closed = true;
        new ShutdownThread(session, false).start();
    }

    public synchronized void cancel() {
        closed = true;
        new ShutdownThread(session, true).start();
    }
}

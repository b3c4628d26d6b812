package com.ixtenix.engine;

import java.io.IOException;

/**
 * Encodes one slot of a FrameSink on its session's executor.
 */
final class SlotWriteTask implements Runnable {
    final FrameSink sink;
    final int slot;

    SlotWriteTask(FrameSink sink, int slot) {
        this.sink = sink;
        this.slot = slot;
    }

    @Override
    public final void run() {
        try {
            sink.encode(slot);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}

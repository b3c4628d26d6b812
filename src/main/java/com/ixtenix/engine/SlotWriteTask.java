package com.ixtenix.engine;

import java.io.IOException;

/**
 * Writes one slot number of a FrameSink on its session's executor.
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
            sink.out.writeInt(slot);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}

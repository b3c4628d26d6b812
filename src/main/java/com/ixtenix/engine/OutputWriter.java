package com.ixtenix.engine;

import java.io.OutputStream;

/**
 * The stream an encode job writes to; ShutdownThread closes it.
 */
final class OutputWriter {
    final OutputStream stream;

    OutputWriter(OutputStream stream) {
        this.stream = stream;
    }
}

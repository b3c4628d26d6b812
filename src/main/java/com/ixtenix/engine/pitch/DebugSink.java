package com.ixtenix.engine.pitch;

/**
 * Receives each measured level block of VoiceProcessor, for inspection.
 */
public interface DebugSink {
    void write(short[] block);
}

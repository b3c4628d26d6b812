package com.ixtenix.engine.audio;

/**
 * One recorded piece of samples and the time it was read; an empty chunk wakes a waiting take.
 */
final class AudioChunk {
    final short[] samples;
    final long timeMillis;

    AudioChunk(short[] samples, long timeMillis) {
        this.samples = samples;
        this.timeMillis = timeMillis;
    }
}

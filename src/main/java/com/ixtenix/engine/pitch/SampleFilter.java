package com.ixtenix.engine.pitch;

/**
 * Filter applied to SoundTouch output before it is stored; it passes samples through unchanged.
 */
final class SampleFilter {
    private SampleFilter() {
    }

    static short[] apply(short[] samples) {
        return samples;
    }
}

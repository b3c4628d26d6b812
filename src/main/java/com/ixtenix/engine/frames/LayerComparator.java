/*
 * Orders frame layers by ascending frameDelay, which collectLayers fills with each add-on frame's
 * sort key, so lower z layers come first; owner is only stored.
 */
package com.ixtenix.engine.frames;

import java.util.Comparator;

final class LayerComparator implements Comparator {
    final AnimationSequence owner;

    LayerComparator(final AnimationSequence owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final int compare(final Object sequence1, final Object sequence2) {
        final FrameLoader c1 = (FrameLoader) sequence1;
        final FrameLoader c2 = (FrameLoader) sequence2;

        return c1.frameDelay - c2.frameDelay;
    }
}

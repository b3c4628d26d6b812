/*
 * Orders sequences by ascending zOrder; execute sorts a copy of its children with it, so layers of
 * children with lower z are added first.
 */
package com.ixtenix.engine.frames;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    final AnimationSequence owner;

    PriorityComparator(final AnimationSequence owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final int compare(final Object sequence1, final Object sequence2) {
        final AnimationSequence c1 = (AnimationSequence) sequence1;
        final AnimationSequence c2 = (AnimationSequence) sequence2;

        return c1.zOrder - c2.zOrder;
    }
}

/*
 * An ArrayList that keeps a reference to the sequence owning it, used for a sequence's children;
 * add and remove behave as in ArrayList.
 */
package com.ixtenix.engine.frames;

import java.util.ArrayList;

final class OwnedList<T> extends ArrayList<T> {
    final AnimationSequence owner;

    OwnedList(final AnimationSequence owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean add(final T sequence) {
        return super.add(sequence);
    }

    @Override
    public final boolean remove(final Object sequence) {
        return super.remove(sequence);
    }
}

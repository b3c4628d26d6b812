/*
 * AnimationSequence subclass whose constructor passes the byte 0 to its parent.
 */
package com.ixtenix.engine.frames;

public abstract class AbstractFrameSource extends AnimationSequence {
	public AbstractFrameSource() {
		super((byte) 0);
	}
}

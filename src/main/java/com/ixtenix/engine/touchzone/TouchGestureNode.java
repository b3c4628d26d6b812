/*
 * Keeps per-pointer counters in a chain of nodes linked by parent, so each update on one node also
 * reaches every ancestor. Pointer ids of ten or more throw ArrayIndexOutOfBoundsException.
 */
package com.ixtenix.engine.touchzone;

import com.ixtenix.funnetworks.util.FunNetworkUtils;

public final class TouchGestureNode {
	protected int[] counts = new int[10];
	protected TouchGestureNode parent;

	protected final void incrementCount(int pointer, int state, int delta) {
		TouchGestureNode node = this;
		while(node != null) {
			FunNetworkUtils.debugTrace();
			node.counts[pointer] ++;
			node = node.parent;
		}
	}

	/**
	 * Recurses to the root before zeroing, so ancestors are cleared before this node.
	 */
	protected final void resetAndForward(int pointer, int state, int x, int y) {
		FunNetworkUtils.debugTrace();
		if(parent != null) {
			parent.resetAndForward(pointer, state, x, y);
		}
		counts[pointer] = 0;
	}

	protected final void clearCount(int pointer) {
		TouchGestureNode node = this;
		while(node != null) {
			FunNetworkUtils.debugTrace();
			node.counts[pointer] = 0;
			node = node.parent;
		}
		
		
	}

	
	

}

/*
 * Callback for when the slider moves from one page index to another.
 */
package com.ixtenix.showmeyourtongue.photo.received;

public interface OnPageMoveListener {
	
	public void onPageMoved(int oldIndex, int newIndex);

}

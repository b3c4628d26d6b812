package com.ixtenix.funnetworks.grid;

/**
 * Told when the grid screen closes, by the close button or by opening an app or link.
 */
public interface OnGridScreenListener {
	void onGridScreenAction();
}

package com.ixtenix.funnetworks.grid;

/**
 * The host's grid-ready listener (GridManager.addListener).
 */
public interface OnGridReadyListener extends GridCallback {
}

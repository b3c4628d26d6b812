package com.ixtenix.funnetworks.grid;

/**
 * The host's listener for the ad provider priority of the grid (GridManager.addListener): name is
 * the stored priority JSON (or null); the flag is false before a download and true after it.
 */
public interface OnGridResultListener {
	void onGridResult(String name, boolean isError);
}

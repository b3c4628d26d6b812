package com.ixtenix.funnetworks.grid;

/**
 * Told on the UI thread when a downloaded grid and its images are ready.
 */
public interface GridCallback {
	void onGridReady();
}

/*
 * Runs GridPicker.buildGrid; reloadGrid posts it to the UI thread.
 */
package com.ixtenix.funnetworks.grid;

final class LoadGridRunnable implements Runnable {

	
	final GridPicker grid;
	
	LoadGridRunnable(GridPicker grid) {
		this.grid = grid;
	}

	public final void run() {
		grid.buildGrid();
	}
}

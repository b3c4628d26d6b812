/*
 * Builds every grid page after the first and refreshes the adapter; buildGrid posts it with a
 * delay.
 */
package com.ixtenix.funnetworks.grid;

final class InitialPageRunnable implements Runnable {
	
	
	final GridPicker grid;
	final GridPageAdapter adapter;

	InitialPageRunnable(GridPicker grid, GridPageAdapter adapter) {
		this.grid = grid;
		this.adapter = adapter;
	}

	
	@Override
	public final void run() {
		grid.addPages(1, grid.pageCount);
		adapter.notifyDataSetChanged();
	}
	
	
}

package com.ixtenix.funnetworks.grid;

/**
 * On the UI thread after a grid download and its images: rebuilds an open picker and tells the
 * grid-ready listener.
 */
final class GridLoadedRunnable implements Runnable {
	final GridManager manager;

	GridLoadedRunnable(GridManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.gridAdListener != null && manager.gridAdListener.isShown()) {
			manager.gridAdListener.reloadGrid();
		}
		if (manager.getCallback() != null) {
			manager.getCallback().onGridReady();
		}
	}
}

/*
 * Carries the stored grid data and the user-action flag into a named background thread, whose run
 * passes them to GridManager.loadGrid.
 */
package com.ixtenix.funnetworks.grid;

/**
 * Runs one grid download off the UI thread.
 */
final class GridDownloadThread extends Thread {
	final GridManager manager;
	final String storedGridData;
	final boolean userAction;

	GridDownloadThread(GridManager manager, String storedGridData, boolean userAction) {
		super("GridDownload");
		this.manager = manager;
		this.storedGridData = storedGridData;
		this.userAction = userAction;
	}

	@Override
	public void run() {
		manager.loadGrid(storedGridData, userAction);
	}
}

package com.ixtenix.funnetworks.grid;

/**
 * Started after a download from the apps2 host. The URL cache is keyed by the full URL, so images
 * of the apps2 host are fetched by the download itself; nothing is left to refresh here.
 */
final class GridCacheUpdateThread extends Thread {
	final GridManager manager;

	GridCacheUpdateThread(GridManager manager) {
		super("GridCacheUpdate");
		this.manager = manager;
	}
}

package com.ixtenix.funnetworks.grid;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.FunNetworkUtils;

import java.io.IOException;

/**
 * Decides when the grid is downloaded. A download is due when forced, when no grid is stored for
 * this app version, or once the update interval has passed since the last one. "ut" holds the
 * start of the last attempt until one succeeds (GridManager then clears it); unless forced, no new
 * attempt starts within the retry interval from it.
 */
public class GridController {

	static final long UPDATE_INTERVAL_MS = 6 * 60 * 60 * 1000L;
	static final long RETRY_INTERVAL_MS = 5 * 60 * 1000L;

	final GridManager manager;

	public GridController(GridManager manager) {
		this.manager = manager;
	}

	public void update(boolean forced) {
		if (GridManager.isDownloadInProgress()) {
			return;
		}
		SharedPreferences prefs = manager.activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		boolean due = forced || !isGridAvailable()
				|| now - prefs.getLong("lastGridDownload", 0) >= UPDATE_INTERVAL_MS;
		if (!forced && now - prefs.getLong("ut", 0) < RETRY_INTERVAL_MS) {
			due = false;
		}
		if (due) {
			prefs.edit().putLong("ut", now).commit();
			manager.downloadGrid(forced);
		}
	}

	/**
	 * Called on the download thread after a successful download.
	 */
	public void onGridLoaded() {
	}

	/**
	 * @return true when a grid HTML URL or grid data of this app version is stored
	 */
	public boolean isGridAvailable() {
		if (GridManager.getGridHtmlUrl(manager.activity) != null) {
			return true;
		}
		try {
			String gridData = FunNetworkUtils.readFile(manager.activity, "gridData");
			return gridData != null && FunNetworkUtils.isGridDataValid(manager.activity, gridData);
		} catch (IOException e) {
			return false;
		}
	}
}

/*
 * Forwards each grid result, both its name and its error flag, unchanged to Main.handleGridResult.
 */
package com.ixtenix.showmeyourtongue;

final class GridResultListener implements com.ixtenix.funnetworks.grid.OnGridResultListener {
	final Main main;

	GridResultListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onGridResult(String name, boolean isError) {
		this.main.handleGridResult(name, isError);
	}
}

/*
 * On a grid screen action, restarts the camera scene held by the main activity's camera manager.
 */
package com.ixtenix.showmeyourtongue;

final class GridScreenListener implements com.ixtenix.funnetworks.grid.OnGridScreenListener {
	final Main main;

	GridScreenListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onGridScreenAction() {
		this.main.cameraManager.getCameraScene().restart();
	}
}

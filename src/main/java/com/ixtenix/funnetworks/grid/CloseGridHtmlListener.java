/*
 * Close button of the HTML grid: on release it hides the grid through GridPicker and logs a
 * GridClose event.
 */
package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class CloseGridHtmlListener extends ColorFilterPressHandler {

	final GridPicker grid;

	CloseGridHtmlListener(GridPicker grid) {
		this.grid = grid;
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);

		grid.hideView();
		grid.logEvent("GridClose");
	}
}

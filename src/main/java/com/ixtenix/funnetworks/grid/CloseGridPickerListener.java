/*
 * Close button of the native paged grid: on release it hides the grid and logs a GridClose event.
 */
package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class CloseGridPickerListener extends ColorFilterPressHandler {

	final GridPicker grid;

	CloseGridPickerListener(GridPicker grid) {
		this.grid = grid;
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);
		
		grid.hideView();
		grid.logEvent("GridClose");
	}
}

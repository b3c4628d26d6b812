/*
 * Right arrow of the paged grid: on release it asks the gallery to scroll right.
 * PageSelectedListener hides the arrow on the last page.
 */
package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class NextPageListener extends ColorFilterPressHandler {

	final GridPicker grid;
	final O7Gallery gallery;

	NextPageListener(GridPicker grid, O7Gallery gallery) {
		this.grid = grid;
		this.gallery = gallery;
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);
		gallery.scrollRight();
	}
}

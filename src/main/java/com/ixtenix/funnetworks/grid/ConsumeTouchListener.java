package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on grid view don't reach views underneath
 */
final class ConsumeTouchListener implements View.OnTouchListener {
	
	final GridPicker grid;

	
	ConsumeTouchListener(GridPicker grid) {
		this.grid = grid;
	}

	/**
	 * Returning true consumes every event.
	 */
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}

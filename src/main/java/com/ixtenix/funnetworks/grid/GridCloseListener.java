/*
 * On release of the close button it runs the base press release, hides the grid through the
 * picker, then logs a GridClose analytics event.
 */
package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class GridCloseListener extends ColorFilterPressHandler {
    
    final GridPicker2 picker;
    
    GridCloseListener(GridPicker2 picker) {
        this.picker = picker;
    }
    
    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        picker.hideGrid();
        // log the event
        picker.logEvent("GridClose");
    }

}

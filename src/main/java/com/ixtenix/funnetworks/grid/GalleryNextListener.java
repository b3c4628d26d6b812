/*
 * Touch handler for the gallery's next button: on release it lets the base press handler finish
 * its release first, then scrolls the gallery right.
 */
package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class GalleryNextListener extends ColorFilterPressHandler {

    final GridPicker2 picker;
    final O7Gallery gallery;

    GalleryNextListener(GridPicker2 picker, O7Gallery gallery) {
        this.picker = picker;
        this.gallery = gallery;
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        gallery.scrollRight();
    }

}

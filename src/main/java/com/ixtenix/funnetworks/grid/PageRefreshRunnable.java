/*
 * Sets up the picker's gallery for its current pageCount, and only then tells the adapter that its
 * data changed.
 */
package com.ixtenix.funnetworks.grid;

final class PageRefreshRunnable implements Runnable {
    
    final GridPicker2 picker;
    final GridPageAdapter adapter;
    
    PageRefreshRunnable(GridPicker2 picker, GridPageAdapter adapter) {
        this.picker = picker;
        this.adapter = adapter;
    }
    
    @Override
    public final void run() {
        picker.setupGallery(picker.pageCount);
        adapter.notifyDataSetChanged();
    }

}

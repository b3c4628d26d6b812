/*
 * Reacts to the page gallery's selection by redrawing the page indicator, swapping the background,
 * toggling the previous and next buttons, and reporting the page for analytics. It reads the
 * picker's pageCount, pages list and initialized flag from the shared GridPicker2. Every view it
 * changes is looked up in the picker's activity.
 */
package com.ixtenix.funnetworks.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.funnetworks.util.TextBitmap;
import com.ixtenix.showmeyourtonguefree.R;

final class PickerPageSelectedListener implements AdapterView.OnItemSelectedListener {
    
    final GridPicker2 picker;
    
    PickerPageSelectedListener(GridPicker2 picker) {
        this.picker = picker;
    }
    
 // selected item visibility
    @Override public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first time a page whose view is not yet visible is selected, the close button is
        // revealed together with it.
        if (view.getVisibility() != View.VISIBLE) {
            picker.activity.findViewById(R.id.closeGridPicker).setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
     // page number
        ImageView gridPageNumber = (ImageView) picker.activity.findViewById(R.id.gridPageNumber);
        // create the page number image
        Bitmap pageNumberBmp = TextBitmap.renderText("" + (position + 1),
                FunNetworkUtils.dpToPx(picker.activity, 16), "#000000");
        int pageNumberHeight = pageNumberBmp.getHeight();
        Bitmap fullDotBmp = ((BitmapDrawable) picker.activity.getResources().getDrawable(R.drawable.dot_full_black)).getBitmap();
        Bitmap blankDotBmp = ((BitmapDrawable) picker.activity.getResources().getDrawable(R.drawable.dot_blank_black)).getBitmap();
        // The indicator is one dot wide per page, with room for the number above the dots; for
        // example, 5 pages of 10px dots give a width of 50px.
        Bitmap result = Bitmap.createBitmap(fullDotBmp.getWidth() * picker.pageCount, fullDotBmp.getHeight() + pageNumberHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < picker.pageCount; i++) {
            if (i == position) {
                // Centres the number over the selected dot: a 30px number over a 10px dot gives a
                // delta of 10, so at position 2 the number spans x=10..40 around the dot at
                // 20..30.
                int position_delta = (int) ((pageNumberBmp.getWidth() - fullDotBmp.getWidth()) / 2f);
                canvas.drawBitmap(pageNumberBmp, fullDotBmp.getWidth() * i - position_delta, 0, null);
                canvas.drawBitmap(fullDotBmp, fullDotBmp.getWidth() * i, pageNumberHeight, null);
            } else {
                canvas.drawBitmap(blankDotBmp, fullDotBmp.getWidth() * i, pageNumberHeight, null); 
            }
        }
        // show the image
        gridPageNumber.setImageBitmap(result);
     // background
        int backgroundId = picker.pages.get(position).getBackgroundResId();
        Drawable background = picker.activity.getResources().getDrawable(backgroundId);
        ImageView gridBackground = (ImageView) picker.activity.findViewById(R.id.gridBackground);
        gridBackground.setImageDrawable(background);
     // buttons
        if (position == 0) // first page
            picker.activity.findViewById(R.id.gridPickerPrev).setVisibility(View.GONE);
        else
            picker.activity.findViewById(R.id.gridPickerPrev).setVisibility(View.VISIBLE);
        // With a single page, position 0 is both first and last, so both arrows are hidden.
        if (position == (picker.pageCount - 1))
            picker.activity.findViewById(R.id.gridPickerNext).setVisibility(View.GONE); // last page
        else
            picker.activity.findViewById(R.id.gridPickerNext).setVisibility(View.VISIBLE);
     // analytics
        if (picker.initialized) {
            picker.updatePageTracker();
        } else {
            picker.logEvent("GridPageShown", "group", picker.pages.get(position).getId());
        }
    }

    @Override public final void onNothingSelected(AdapterView<?> parent) {
    }

}

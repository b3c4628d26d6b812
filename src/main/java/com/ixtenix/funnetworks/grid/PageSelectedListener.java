/*
 * Handles the gallery selecting a page. It shows the page and the close button the first time,
 * redraws the page-dot strip with the page number above the current dot, and sets that page's
 * background. It also hides the arrows at either end and logs the page unless skipNextPageLog is
 * set.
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

final class PageSelectedListener implements AdapterView.OnItemSelectedListener {
	final GridPicker grid;

	PageSelectedListener(GridPicker grid) {
		this.grid = grid;		
	}

	public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Page 0 starts invisible from addPages and the close button starts hidden from
		// showViewInternal; both become visible here.
		if (v.getVisibility() != View.VISIBLE) {
			View closeGrid = (View)grid.activity.findViewById(R.id.closeGridPicker);
			closeGrid.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}
		
		ImageView pageNumberHolder = (ImageView)grid.activity.findViewById(R.id.gridPageNumber);

		Bitmap numberBitmap = TextBitmap.renderText((position+1) + "", FunNetworkUtils.dpToPx(grid.activity, 16), "#000000");
		
		int topOffset = numberBitmap.getHeight();
		
		Bitmap onBitmap = ((BitmapDrawable)grid.activity.getResources().getDrawable(
				R.drawable.dot_full_black)
		).getBitmap();
		
		Bitmap offBitmap = ((BitmapDrawable)grid.activity.getResources().getDrawable(R.drawable.dot_blank_black)).getBitmap(); 
			
		// The strip is one dot width per page, plus height for the number above; with 20 px dots
		// and 5 pages it is 100 px wide.
		Bitmap bitmap = Bitmap.createBitmap(onBitmap.getWidth() * grid.pageCount, onBitmap.getHeight() +
				topOffset, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		for (int i = 0; i < grid.pageCount; i++) {
			if (i == position) {
				// Centres the number over the current dot: a 30 px number over a 20 px dot gives
				// an offset of 5, so at position 2 the number starts at x 35 and the dot at x 40.
				int textOffset = (int)((numberBitmap.getWidth() - onBitmap.getWidth()) / 2f);
				
				canvas.drawBitmap(numberBitmap, (onBitmap.getWidth()) * i - textOffset, 0, null);
				canvas.drawBitmap(onBitmap, onBitmap.getWidth() * i, topOffset, null);
			} else {
				canvas.drawBitmap(offBitmap, onBitmap.getWidth() * i, topOffset, null);
			}
		}

		pageNumberHolder.setImageBitmap(bitmap);
		
		int backgroundId = grid.gridPages.get(position).getBackgroundResId();
		Drawable background = grid.activity.getResources().getDrawable(backgroundId);
		ImageView backgroundView = (ImageView) grid.activity.findViewById(R.id.gridBackground);
		backgroundView.setImageDrawable(background);
		
		if (position == 0) {
			View prev = (View)grid.activity.findViewById(R.id.gridPickerPrev);
			prev.setVisibility(View.GONE);
		} else {
			View prev = (View)grid.activity.findViewById(R.id.gridPickerPrev);
			prev.setVisibility(View.VISIBLE);
		}

		if (position == grid.pageCount - 1) {
			View next = (View)grid.activity.findViewById(R.id.gridPickerNext);
			next.setVisibility(View.GONE);
		} else {
			View next = (View)grid.activity.findViewById(R.id.gridPickerNext);
			next.setVisibility(View.VISIBLE);
		}
		
		// A set flag suppresses exactly one GridPageShown event and is then cleared.
		if ( grid.skipNextPageLog ){
			grid.skipNextPageLog = false;
		} else{
			grid.logEvent("GridPageShown", "group", 
					grid.gridPages.get(
							position
					).getId()
			);
		}
	}

	public final void onNothingSelected(AdapterView<?> parent) {
	}
}

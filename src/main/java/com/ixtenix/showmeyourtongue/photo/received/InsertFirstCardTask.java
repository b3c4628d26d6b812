/*
 * Deferred step after a bottom-card swipe. It builds a fresh card from the slider's frame bitmap
 * and the swiped card's state, and puts it in place of child 0. It then starts the load for the
 * card at child 4, advances the page with the forward flag set, and snaps the slider back.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.widget.FrameLayout;

/**
 * Replaces the bottom card after the first card was swiped.
 * 
 */
final class InsertFirstCardTask implements Runnable {

	final FirstCardSwipeListener parent;

	InsertFirstCardTask(FirstCardSwipeListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		// Returns early if the slider lost all its children before this posted task ran.
		if (parent.slider.getChildCount() == 0) {
			return;
		}
		FrameLayout.LayoutParams childParams = parent.slider.createDefaultLayoutParams();
		
		PhotoPreviewImageView topView = new PhotoPreviewImageView(parent.slider.getContext());
		topView.setLayoutParams(childParams);
		topView.setImageBitmap(parent.slider.frameBitmap);
		topView.copyFrom(parent.photoView);

		PhotoSliderView.randomizeCard(parent.slider, topView, 0);
		// The new card replaces child 0 at the same index, so the child count does not change. The
		// cast at index 4 that follows needs at least five children.
		parent.slider.removeViewAt(0);
		parent.slider.addView(topView, 0);

		((PhotoPreviewImageView) parent.slider.getChildAt(4))
		.loadFunnyAsync(parent.slider.photoKey);

		PhotoSliderView.advancePage(parent.slider, true, parent.photoView);

		parent.slider.snapBack();
	}
}

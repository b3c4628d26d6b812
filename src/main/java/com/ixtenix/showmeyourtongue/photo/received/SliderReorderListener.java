/*
 * Moves the top card to the bottom of the stack once the swipe animation ends. Every child except
 * the last is brought to front in order, which leaves the old top child underneath, and then the
 * slider shows its top photo.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

/**
 * Perform cards re-order after swipe.
 * 
 */
final class SliderReorderListener implements Animation.AnimationListener {

	final PhotoSliderView slider;

	SliderReorderListener(PhotoSliderView slider) {
		this.slider = slider;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// ignored
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		// ignored
	}

	@Override
	public final void onAnimationEnd(Animation animation) {

		// move top view to bottom
		PhotoSliderView photoSlider = slider;

		// The children are copied first because bringToFront reorders the child indices while the
		// loop runs.
		ArrayList<View> views = new ArrayList<View>();

		// The onTop flag goes to index n - 2, the card that ends up on top; with 5 children, that
		// is child 3.
		for (int i = 0; i < photoSlider.getChildCount(); i++) {
			views.add(photoSlider.getChildAt(i));
			((PhotoPreviewImageView) photoSlider.getChildAt(i))
					.setOnTop(photoSlider.getChildCount() - 2 == i);
		}

		// With 5 children, bringing 0, 1, 2 and 3 to front turns the order 0,1,2,3,4 into
		// 4,0,1,2,3.
		for (int i = 0; i < photoSlider.getChildCount() - 1; i++) {
			views.get(i).bringToFront();
			for (int j = 0; j < photoSlider.getChildCount(); j++) {
				views.get(j).invalidate();
			}
		}

		slider.showTopPhoto();

	}
}

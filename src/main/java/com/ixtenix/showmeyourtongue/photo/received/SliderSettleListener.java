/*
 * Raises the bottom card to the top once a settle animation ends. The bottom child is brought to
 * front, so it becomes the last child, and the onTop flags and the shown top photo are updated to
 * match.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.view.animation.Animation;

/**
 * Perform cards re-order after a touch event.
 * 
 */
final class SliderSettleListener implements Animation.AnimationListener {
	
	final PhotoSliderView slider;

	SliderSettleListener(PhotoSliderView slider) {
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

		// move bottom view to top
		PhotoSliderView photoSlider = slider;

		photoSlider.getChildAt(0).bringToFront();

		// After bringToFront, the new top is at index n - 1, so only that child is flagged as on
		// top.
		for (int i = 0; i < photoSlider.getChildCount(); i++) {
			((PhotoPreviewImageView) photoSlider.getChildAt(i))
					.setOnTop(photoSlider.getChildCount() - 1 == i);
			photoSlider.getChildAt(i).invalidate();
		}

		slider.showTopPhoto();
	}
}

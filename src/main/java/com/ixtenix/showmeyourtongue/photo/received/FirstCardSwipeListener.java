/*
 * Animation listener for a card swiped off the bottom position. It plays the swipe sound when the
 * animation starts. When the animation ends, it hides the swiped card and posts an
 * InsertFirstCardTask to the main handler.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.view.View;
import android.view.animation.Animation;

import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;
import com.ixtenix.showmeyourtonguefree.R;

/**
 * Recycle bottom card after swipe.
 */
final class FirstCardSwipeListener implements Animation.AnimationListener {

	final PhotoSliderView slider;

	final PhotoPreviewImageView photoView;

	FirstCardSwipeListener(PhotoSliderView slider,
			PhotoPreviewImageView photoView) {
		this.slider = slider;
		this.photoView = photoView;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		new StringBuilder().append("getChildCount 3").append(slider.getChildCount());
		slider.activity.playSound(R.raw.swipe2);
		
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		// ignored
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The card is cleared and hidden but stays a child of the slider, so InsertFirstCardTask
		// can still copy its state from it.
		photoView.clearAnimation();
		photoView.setVisibility(View.GONE);

		// Posting defers the child changes to the slider until after this callback returns.
		ShowMeYourTongueApplication.getMain().getHandler()
				.post(new InsertFirstCardTask(this));
	}
}

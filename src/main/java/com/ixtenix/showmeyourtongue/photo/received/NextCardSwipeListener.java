/*
 * Animation listener for the top card's swipe. It plays the swipe sound on start. On end, it
 * clears the card's animation and posts a RemoveCardTask to the main handler.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.view.animation.Animation;

import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;
import com.ixtenix.showmeyourtonguefree.R;

/**
 * Recycle top card after swipe.
 * 
 */
final class NextCardSwipeListener implements Animation.AnimationListener {
	
	final PhotoSliderView slider;

	final PhotoPreviewImageView photoView;

	NextCardSwipeListener(PhotoSliderView slider,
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
		// Unlike the bottom-card case, the card is not hidden, because RemoveCardTask reuses it by
		// loading a new photo into it.
		photoView.clearAnimation();

		// The post defers the re-stacking until after this callback returns.
		ShowMeYourTongueApplication.getMain().getHandler()
				.post(new RemoveCardTask(this));
	}
}

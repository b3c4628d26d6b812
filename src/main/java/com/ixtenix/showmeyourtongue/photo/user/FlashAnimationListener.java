/*
 * Drives the white flash shown when the photo screen opens. The camera sound plays as the fade
 * starts. When the fade ends, the buttons are enabled again, the flash view is removed from layout
 * and the shared flashing flag is cleared.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.view.View;
import android.view.animation.Animation;

import com.ixtenix.showmeyourtonguefree.R;

final class FlashAnimationListener implements Animation.AnimationListener {

	final PhotoUserScreen screen;
	final Animation animation;

	/**
	 * Constructor
	 * 
	 * @param photoUserScreen
	 * @param anim
	 */
	FlashAnimationListener(PhotoUserScreen photoUserScreen, Animation anim) {
		screen = photoUserScreen;
		animation = anim;
	}

	/**
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// The flash view goes GONE rather than INVISIBLE, so it no longer takes layout space.
		screen.photoView.enableButtons();
		screen.whiteFlash.setVisibility(View.GONE);
		// Detaches itself so the animation keeps no listener once it has finished.
		this.animation.setAnimationListener(null);
		PhotoUserScreen.flashing = false;
	}

	/**
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		screen.activity.playSound(R.raw.camera_flash);
	}

}

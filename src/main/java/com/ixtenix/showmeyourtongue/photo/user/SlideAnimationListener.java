/*
 * Reacts to the photo's slide-out. A whoosh sound plays as it starts. When it ends, a
 * SlideEndRunnable is posted to the activity's handler to finish the photo flow, but only if the
 * activity can return to root; otherwise the flow is not finished here.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.view.animation.Animation;

import com.ixtenix.showmeyourtonguefree.R;

final class SlideAnimationListener implements Animation.AnimationListener {

	final PhotoUserScreen screen;
	final Animation animation;

	/**
	 * Constructor
	 * 
	 * @param photoUserScreen
	 * @param anim
	 */
	SlideAnimationListener(PhotoUserScreen photoUserScreen, Animation anim) {
		screen = photoUserScreen;
		animation = anim;
	}

	/**
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		if (screen.activity.canReturnToRoot()) {
			// Posted rather than run directly, so finishPhotoFlow runs later from the handler's
			// queue instead of inside the animation callback.
			screen.activity.getHandler().post(new SlideEndRunnable(this));
		}
		// Detaches the listener whichever branch was taken.
		this.animation.setAnimationListener(null);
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
		screen.activity.playSound(R.raw.whoosh_eq);
	}

}

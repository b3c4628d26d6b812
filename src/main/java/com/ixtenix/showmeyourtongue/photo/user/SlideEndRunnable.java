/*
 * Runnable posted when the photo slide-out ends. It reaches the screen through the listener that
 * created it and finishes the photo flow.
 */
package com.ixtenix.showmeyourtongue.photo.user;

final class SlideEndRunnable implements Runnable {

	final SlideAnimationListener slideListener;

	/**
	 * Constructor
	 * 
	 * @param slideAnimationListner
	 */
	SlideEndRunnable(SlideAnimationListener slideAnimationListner) {
		slideListener = slideAnimationListner;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		slideListener.screen.finishPhotoFlow();
	}
}

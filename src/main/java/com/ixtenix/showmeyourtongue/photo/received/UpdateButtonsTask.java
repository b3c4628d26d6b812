/*
 * Runnable that enables the like and report buttons for the current card only when the card is
 * neither liked nor reported. A button that is null is skipped.
 */
package com.ixtenix.showmeyourtongue.photo.received;

final class UpdateButtonsTask implements Runnable {

	final ReceivedPhotoView view;
	
	final PictureState[] states;

	UpdateButtonsTask(ReceivedPhotoView view, PictureState[] states) {
		this.view = view;
		this.states = states;
	}

	@Override
	public final void run() {
		if (view.likeButton != null) {
			view.likeButton.setEnabled(!states[view.currentIndex].isReported()
				&& !states[view.currentIndex].isLiked());
		}
		if (view.reportButton != null) {
			view.reportButton.setEnabled(!states[view.currentIndex].isLiked()
				&& !states[view.currentIndex].isReported());
		}
	}
}

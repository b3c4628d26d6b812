/*
 * Deferred step after a top-card swipe. Unless the slider is empty, it re-randomizes the card
 * second from the end and loads a new photo into the swiped card. It then advances the page with
 * the flag false and snaps the slider back.
 */
package com.ixtenix.showmeyourtongue.photo.received;

/**
 * Re-stacks the cards after {@link NextCardSwipeListener}.
 */
final class RemoveCardTask implements Runnable {
	
	final NextCardSwipeListener parent;

	RemoveCardTask(NextCardSwipeListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		if (parent.slider.getChildCount() == 0) {
			return;
		}
		// The guard keeps childCount - 2 at zero or above; with 5 children, it re-randomizes child
		// 3.
		if (parent.slider.getChildCount() >= 2) {
			PhotoSliderView.randomizeCard(parent.slider,
					(PhotoPreviewImageView) parent.slider.getChildAt(parent.slider
							.getChildCount() - 2), parent.slider.getChildCount() - 2);
		}

		parent.photoView.loadFunnyAsync(parent.slider.photoKey);

		PhotoSliderView.advancePage(parent.slider, false, parent.photoView);

		parent.slider.snapBack();
	}
}

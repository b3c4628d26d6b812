/*
 * Back button handler. It asks the slider to step to the previous card, and only when that step
 * succeeds does it mark the view interacted and fire PREVIOUS.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.view.View;

import com.ixtenix.talkingfriends.j.state.StateMachine;

final class PreviousClickListener implements View.OnClickListener {

	final ReceivedPhotoView view;

	final StateMachine listener;

	PreviousClickListener(ReceivedPhotoView view, StateMachine listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		if (view.photoSlider.previous2()) {
			ReceivedPhotoView.markInteracted(view);
			listener.fire(ReceivedAction.PREVIOUS);
		}
	}
}

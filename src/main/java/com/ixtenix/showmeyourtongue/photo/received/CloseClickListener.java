/*
 * Click handler that turns any tap into a CLOSE action on the shared state machine, whose current
 * state then runs the closing path.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.view.View;

import com.ixtenix.talkingfriends.j.state.StateMachine;

final class CloseClickListener implements View.OnClickListener {

	final ReceivedPhotoView view;
	
	final StateMachine listener;

	CloseClickListener(ReceivedPhotoView view, StateMachine listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		listener.fire(ReceivedAction.CLOSE);
	}
}

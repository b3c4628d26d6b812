/*
 * Press handler on the report button. A long press, with the 3000L threshold given to
 * LongPressListener, reports the current card. A short click fires CANCEL_REPORT, which the
 * handler answers with dialog 2. Both paths need the report button enabled and no dialog from
 * createDialog(-9).
 */
package com.ixtenix.showmeyourtongue.photo.received;

import com.ixtenix.funnetworks.ui.touch.LongPressListener;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.talkingfriends.j.state.StateMachine;

final class ReportHoldTimer extends LongPressListener {
	
	final ReceivedPhotoView view;
	
	final PictureState[] states;
	
	final StateMachine listener;

	ReportHoldTimer(ReceivedPhotoView view, PictureState[] states, StateMachine listener) {
		super(3000L);
		this.view = view;
		this.states = states;
		this.listener = listener;
	}

	@Override
	public final void onLongPress() {
		// Both handlers need the report button enabled and no dialog from createDialog(-9).
		if (view.reportButton.isEnabled()
				&& ((Main) view.getContext())
						.createDialog(-9) == null) {
			// The state is marked first, so UpdateButtonsTask keeps both buttons disabled for this
			// card later on.
			states[view.currentIndex].setReported();
			
			view.reportButton.setEnabled(false);
			view.likeButton.setEnabled(false);
			// The slider index is sent as data, and the handler converts it to a picture index.
			listener.fireWith(ReceivedAction.REPORT, view.currentIndex);

			view.showControls();
		}
	}

	@Override
	public final void onClick() {
		if (view.reportButton.isEnabled()
				&& ((Main) view.getContext())
						.createDialog(-9) == null) {
			listener.fireWith(ReceivedAction.CANCEL_REPORT, view.currentIndex);
		}
	}
}

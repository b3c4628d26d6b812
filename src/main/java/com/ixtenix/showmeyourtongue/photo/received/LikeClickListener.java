/*
 * Like button handler. When the current card is neither reported nor blocked by a dialog, it asks
 * the slider to move on. Only if that succeeds does it record the liked index, play the sound,
 * fire LIKE and refresh the buttons.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.view.View;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.j.state.StateMachine;

final class LikeClickListener implements View.OnClickListener {

	final ReceivedPhotoView view;
	
	final PictureState[] states;

	final StateMachine listener;

	LikeClickListener(ReceivedPhotoView view, PictureState[] states, StateMachine listener) {
		this.view = view;
		this.states = states;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		// Reported cards cannot be liked. A non-null result from createDialog(-9) also
		// blocks the like.
		if (states[view.currentIndex].isReported()
				|| (((Main) view.getContext()).createDialog(-9) != null)) {
			return;
		}
		// Slider and picture indices run in opposite directions. With 5 states and currentIndex 1,
		// the liked picture is 5 - 1 - 1 = 3. The index is computed before next2() runs.
		int likedPictureIndex = states.length - 1 - view.currentIndex;
		
		if (view.photoSlider.next2()) {
			ReceivedPhotoView.markInteracted(view);
			view.setLikedPhotoIndex(likedPictureIndex);
			view.activity.playSound(R.raw.like1);
			listener.fire(ReceivedAction.LIKE);
			view.updateButtons();
		}
	}
}

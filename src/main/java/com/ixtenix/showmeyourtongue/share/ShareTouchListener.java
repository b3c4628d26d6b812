/*
 * Press handler for the share screen's close button. It keeps the base class's press handling and,
 * on release, fires CLOSE on the share state machine, which ShareController handles by dismissing
 * the dialog.
 */
package com.ixtenix.showmeyourtongue.share;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.talkingfriends.j.state.StateMachine;

final class ShareTouchListener extends ColorFilterPressHandler {

	final ShareView shareView;
	final StateMachine stateManager;

	ShareTouchListener(ShareView sView, StateMachine machine) {
		shareView = sView;
		stateManager = machine;
	}

	@Override
	public void onRelease(View view, MotionEvent event) {
		super.onRelease(view, event);
		stateManager.fire(ShareStep.CLOSE);
	}

}

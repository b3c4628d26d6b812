/*
 * Click handler on the tutorial layout that fires CLOSE, so any tap ends the tutorial.
 */
package com.ixtenix.showmeyourtongue.camera.instructions;

import android.view.View;

import com.ixtenix.talkingfriends.j.state.StateMachine;

/**
 * Closes tutorial when clicked on screen.
 * 
 */
final class CloseClickListener implements View.OnClickListener {
	final StateMachine controller;
	final CameraInfoView infoView;

	CloseClickListener(CameraInfoView infoView, StateMachine controller) {
		this.infoView = infoView;
		this.controller = controller;
	}

	public final void onClick(View view) {
		controller.fire(InstructionState.CLOSE);
	}
}

/*
 * Completion listener that hides the video when it ends and fires CLOSE, so the tutorial closes by
 * itself after playback.
 */
package com.ixtenix.showmeyourtongue.camera.instructions;

import android.media.MediaPlayer;
import android.view.View;

import com.ixtenix.talkingfriends.j.state.StateMachine;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final StateMachine controller;
	final CameraInfoView infoView;

	VideoCompletionListener(CameraInfoView infoView, StateMachine controller) {
		this.infoView = infoView;
		this.controller = controller;
	}

	public final void onCompletion(MediaPlayer mediaPlayer) {
		infoView.tutorialVideo.setVisibility(View.GONE);
		controller.fire(InstructionState.CLOSE);
	}
}

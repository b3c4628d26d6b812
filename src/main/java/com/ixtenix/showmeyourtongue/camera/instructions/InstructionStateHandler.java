/*
 * State that carries out tutorial actions for CameraInstructionsScreen. PLAY_CAMERA_INFO_TUTORIAL
 * pauses the shared app state and plays the video. CLOSE dismisses dialog 5, resumes that state
 * and notifies the media manager, and START does nothing. setScreen must be called before any
 * action arrives, as the screen's constructor does.
 */
package com.ixtenix.showmeyourtongue.camera.instructions;

import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.j.state.Action;
import com.ixtenix.talkingfriends.j.state.State;

import org.springframework.util.Assert;

public final class InstructionStateHandler extends State {

	private CameraInstructionsScreen screen;

	@Override
	public final void onAction(Action action, Object arg, State sender) {
		// Throws IllegalStateException unless the sender is null or this state. An action that is
		// not an InstructionState fails the cast below.
		Assert.state((sender == null) || (sender == this), "Illegal callerState: " + sender);

		InstructionState tutorialAction = (InstructionState) action;

		switch (tutorialAction) {
		case START:

			break;

		case PLAY_CAMERA_INFO_TUTORIAL:
			MainProxy.sharedState.pause();

			screen.getInfoView().playTutorialVideo();
			break;

		case CLOSE:
			screen.notifyMainClosed();
			MainProxy.sharedState.resume(TalkingFriendsApplication.getMainActivity());
			ShowMeYourTongueApplication.getMain().getMediaManager().onTutorialClosed();
			break;

		default:
			unknownAction(action, sender);
			break;
		}

	}

	public final void setScreen(CameraInstructionsScreen cameraInstructionsScreen) {
		screen = cameraInstructionsScreen;
	}
}

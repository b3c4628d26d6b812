/*
 * Toggle screen that shows the camera tutorial in a container and drives it through a StateMachine
 * whose state is InstructionStateHandler. Enabling enters START, inflates and binds a
 * CameraInfoView, shows it, and fires PLAY_CAMERA_INFO_TUTORIAL to start the video. It also
 * registers for event ids -1 and -6, and each of these fires CLOSE. Disabling first fires CLOSE
 * through canDisableInternal, then hides and releases the view, clears the state and unregisters.
 */
package com.ixtenix.showmeyourtongue.camera.instructions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.j.state.Action;
import com.ixtenix.talkingfriends.j.state.State;
import com.ixtenix.talkingfriends.j.state.StateMachine;

public final class CameraInstructionsScreen extends AbstractToggle implements EventListener{

	private ViewGroup container;

	private InstructionStateHandler stateHandler;

	private StateMachine controller;

	private Main main;

	private CameraInfoView infoView;

	private final EventBus dispatcher;

	public CameraInstructionsScreen(Main main, ViewGroup container) {
		this.main = main;
		this.container = container;

		stateHandler = new InstructionStateHandler();
		stateHandler.setScreen(this);

		controller = new StateMachine();
		dispatcher = main.getDataManager();

	}

	@Override
	protected final boolean canEnableInternal() {
		return container != null;
	}

	@Override
	protected final void enableInternal() {
		controller.changeState(stateHandler, InstructionState.START);

		// The view must be bound before PLAY_CAMERA_INFO_TUTORIAL fires below, because the handler
		// calls playTutorialVideo on it. disableInternal nulls the view, so each enable inflates a
		// fresh one.
		if (infoView == null) {
			LayoutInflater infoViewInflater = LayoutInflater.from(container.getContext());
			infoView = (CameraInfoView) infoViewInflater.inflate(R.layout.camera_info, null);
			infoView.bind(controller, main);
		}

        //sets toolbar background
        main.getToolbar().setBackgroundResource(R.drawable.background);

		container.addView(infoView);
		container.setVisibility(View.VISIBLE);
		controller.fire(InstructionState.PLAY_CAMERA_INFO_TUTORIAL);
		dispatcher.addListener(-1,this);
		dispatcher.addListener(-6,this);
	}

	public final CameraInfoView getInfoView() {
		return infoView;
	}

	@Override
	protected final void disableInternal() {
		container.setVisibility(View.GONE);
		container.removeView(infoView);
		infoView.release();
		infoView = null;
		controller.changeState((State) null, (Action) null);
		dispatcher.removeListener(-1,this);
		dispatcher.removeListener(-6,this);

        main.getToolbar().setBackgroundResource(R.drawable.stripes_pattern_repeat);
	}

    @Override
    protected final boolean canDisableInternal(){
        // CLOSE dismisses dialog 5 and resumes the shared state before the view is torn down.
        // Returning true always allows disabling.
        controller.fire(InstructionState.CLOSE);
        return true;
    }

	public final void notifyMainClosed() {
		main.dismissDialogById(5);
	}

	@Override
	public final void onEvent(int event, Object param) {
		switch(event){
		case -1:
			controller.fire(InstructionState.CLOSE);
			break;

			case -6:
				controller.fire(InstructionState.CLOSE);
				break;
		}

	}
}

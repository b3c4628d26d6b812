/*
 * Actions for the tutorial state machine, each handled in InstructionStateHandler's switch.
 */
package com.ixtenix.showmeyourtongue.camera.instructions;

import com.ixtenix.talkingfriends.j.state.Action;

/**
 * 
 * Tutorial states.
 * 
 */
public enum InstructionState implements Action {
	START,
	PLAY_CAMERA_INFO_TUTORIAL,
	CLOSE;
}

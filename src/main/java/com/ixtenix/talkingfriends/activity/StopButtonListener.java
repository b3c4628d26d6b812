/*
 * Touch handler for the player's stop button: once the base class has handled the release, it
 * stops the engine's playback for the owning player.
 */
package com.ixtenix.talkingfriends.activity;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class StopButtonListener extends ColorFilterPressHandler {
	
	final AnimationPlayer player;
	
	StopButtonListener(AnimationPlayer player) {
		super();
		this.player = player;
	}
	
	@Override
	public final void onRelease(View view, MotionEvent event) {
		super.onRelease(view, event);
		GameEngine.getInstance().getFrameRateController().stop(player);
	}
}

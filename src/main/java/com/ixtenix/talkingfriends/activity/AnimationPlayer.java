/*
 * Full-screen activity that plays the engine's animation on a surface view until the stop button
 * or back key ends it. On create it shows a still background composed from the controller's start
 * frames. On resume it hands its surface to the engine and starts playback. On pause it composes
 * the pause frames and stops playback. It passes itself to the controller's play and stop calls,
 * exposing one background flag through the callbacks interface.
 */
package com.ixtenix.talkingfriends.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.engine.frames.FrameLoader;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.ActivityCallbacks;

import java.util.List;

public class AnimationPlayer extends Activity implements ActivityCallbacks {
	/**
	 * Set true on create and replaced by setBackgroundVisible; shouldHideBackground returns it
	 * unchanged.
	 */
	private boolean active;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		active = true;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		List<FrameLoader> frames = GameEngine.getInstance().getFrameRateController().getStartFrames();
		// A null result leaves the layout's own background image in place.
		Bitmap bitmap = TalkingFriendsApplication.getMainActivity().composeBitmap(frames, true);
		if (bitmap != null) {
			((ImageView) findViewById(R.id.background)).setImageBitmap(bitmap);
		}
		StopButtonListener stopButtonListener = new StopButtonListener(this);
		findViewById(R.id.stopbtn).setOnTouchListener(stopButtonListener);
		// Keeps the display awake for as long as the playback surface is shown.
		findViewById(R.id.surface).setKeepScreenOn(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.startTracking(this);
		TalkingFriendsApplication.onActivityResumed();
		
		Analytics.logEvent("ShareMenuClicked", "video", "play");
		
		SurfaceView surface = (SurfaceView) findViewById(R.id.surface);
		// The surface is handed over again on every resume, before playback starts.
		GameEngine.getInstance().setSurfaceView(surface);
		
		GameEngine.getInstance().getFrameRateController().play(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		List<FrameLoader>  frames = GameEngine.getInstance().getFrameRateController().getPauseFrames();
		// The composed bitmap is not used here.
		TalkingFriendsApplication.getMainActivity().composeBitmap(frames, true);
		
		GameEngine.getInstance().getFrameRateController().stop(this);
		TalkingFriendsApplication.onActivityPaused();
		Analytics.stopTracking(this);
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the default back handling that finishes the activity does not
		// run; only playback is stopped.
		GameEngine.getInstance().getFrameRateController().stop(this);
	}
	
	@Override
	public final void setBackgroundVisible(boolean active) {
		this.active = active;
	}
	
	@Override
	public final boolean shouldHideBackground() {
		return active;
	}
}

/*
 * Tutorial overlay that plays a bundled video and swaps caption text at fixed times during
 * playback. bind must run after inflation and before playTutorialVideo. It looks up the child
 * views, sizes the video against an 800x1280 design frame scaled by Main, and wires the click,
 * prepared and completion listeners. Playback starts in VideoPreparedListener, which then calls
 * scheduleTextChanges.
 */
package com.ixtenix.showmeyourtongue.camera.instructions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.j.state.StateMachine;

/**
 * 
 * View with the tutorial video.
 * 
 */
public class CameraInfoView extends RelativeLayout {

	private StateMachine controller;

	private Main main;

	View tutorialLayout;

	VideoView tutorialVideo;

	TextView tutorialText;

	private Handler handler;

	private final String[] tutorialVideoNames = {
		"smyt_tutorial_video"
	};

	/**
	 * Parallel to tutorialTimes: entry i is shown tutorialTimes[i] milliseconds after scheduling,
	 * so both arrays must keep the same length.
	 */
	final int[] tutorialTexts = {
		R.string.positionYourself,
		R.string.showYourTongue,
		R.string.sendYourPhotoToOthers,
		R.string.getFivePhotosBack
	};

	final long[] tutorialTimes = {
		1200L,
		4800L,
		7080L,
		11600L
	};

	private ImageView tutorialBgImage;

	public CameraInfoView(Context context) {
		super(context);
	}

	public CameraInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public final void bind(StateMachine controller, Main main) {
		this.controller = controller;
		this.main = main;

		tutorialLayout = findViewById(R.id.tutorialVideoLayout);
		tutorialLayout.setOnClickListener(new CloseClickListener(this, controller));

		tutorialVideo = (VideoView) findViewById(R.id.tutorialVideo);
		if (main != null) {
			LayoutParams layoutParams = (LayoutParams) tutorialVideo.getLayoutParams();
			// With workWidth 800, workHeight 1280 and fitScale 1, the video is 532x704, placed at
			// left 140 plus offsetX and top 400 plus offsetY.
			float width = main.fitScale * main.workWidth * 532.0f / 800.0f;
			float height = main.fitScale * main.workHeight * 704.0f / 1280.0f;
			layoutParams.width = Math.round(width);
			layoutParams.height = Math.round(height);
			float leftMargin = main.fitScale * main.workWidth * 140.0f / 800.0f + main.offsetX;
			float topMargin = main.fitScale * main.workHeight * 400.0f / 1280.0f + main.offsetY;
			layoutParams.leftMargin = Math.round(leftMargin);
			layoutParams.topMargin = Math.round(topMargin);
		}
		tutorialVideo.setOnPreparedListener(new VideoPreparedListener(this));
		tutorialVideo.setOnCompletionListener(new VideoCompletionListener(this, controller));
		tutorialText = (TextView) findViewById(R.id.tutorialText);
		// Created once, on the thread calling bind. It carries the caption updates posted later.
		if (handler == null) {
			handler = new Handler();
		}
		tutorialBgImage = (ImageView) findViewById(R.id.tutorialBgImage);

		Resources resources = getResources();
		Drawable drawable = resources.getDrawable(R.drawable.tutorial_bg);
		tutorialBgImage.setImageDrawable(drawable);

		try {
			Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Helsinki.ttf");
			tutorialText.setTypeface(typeface);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (main != null) {
			LayoutParams layoutParams = (LayoutParams) tutorialVideo.getLayoutParams();
			LayoutParams textViewParams = (LayoutParams) tutorialText.getLayoutParams();

			// The caption gets the video's top margin as its height, so it fills the space above
			// the video.
			textViewParams.height = layoutParams.topMargin;
		}
	}

	/**
	 * Caption updates already posted stay queued, and TutorialTextUpdater skips them once
	 * tutorialText is null. removeAllViews drops the children bind looks up, so
	 * CameraInstructionsScreen inflates a new view instead of binding this one again.
	 */
	public final void release() {
		handler = null;
		tutorialVideo.setOnPreparedListener(null);
		tutorialVideo.setOnCompletionListener(null);
		tutorialVideo = null;
		tutorialLayout = null;
		tutorialText = null;
		tutorialBgImage.setImageDrawable(null);
		tutorialBgImage = null;
		removeAllViews();
	}

	public final void playTutorialVideo() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) TalkingFriendsApplication.getMainActivity().getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		// Builds an android.resource URI to the raw video from the package name. Playback waits
		// for onPrepared.
		tutorialVideo.setVideoURI(Uri.parse("android.resource://"
				+ TalkingFriendsApplication.getMainActivity().getPackageName() + "/raw/" + tutorialVideoNames[0]));
		tutorialLayout.setVisibility(VISIBLE);

		tutorialVideo.requestFocus();
	}

	public final void scheduleTextChanges() {
		for (int index = 0, length = tutorialTimes.length; index < length; ++index) {
			// Each delay counts from this call, so captions change at 1.2, 4.8, 7.08 and 11.6
			// seconds.
			handler.postDelayed(new TutorialTextUpdater(this, index), tutorialTimes[index]);
		}
	}

}

/*
 * Prepared listener that shows the tutorial layout, starts the video and schedules the caption
 * changes. Scheduling here, rather than in playTutorialVideo, counts caption timings from the
 * start of playback instead of from the load request.
 */
package com.ixtenix.showmeyourtongue.camera.instructions;

import android.media.MediaPlayer;
import android.view.View;

/**
 * 
 * Listener for video.
 * 
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final CameraInfoView infoView;

	VideoPreparedListener(CameraInfoView cameraInfoView) {
		infoView = cameraInfoView;
	}

	public final void onPrepared(MediaPlayer mediaPlayer) {
		StringBuilder sb = new StringBuilder();
		sb.append("CameraInfoView: videoView: onPrepare(): playing video; width = ")
				.append(mediaPlayer.getVideoWidth()).append(", height = ")
				.append(mediaPlayer.getVideoHeight());

		infoView.tutorialLayout.setVisibility(View.VISIBLE);
		infoView.tutorialVideo.start();
		infoView.scheduleTextChanges();
	}
}

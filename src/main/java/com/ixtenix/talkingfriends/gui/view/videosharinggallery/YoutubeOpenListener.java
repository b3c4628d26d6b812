/*
 * Positive button of the no-YouTube-app prompt: it opens the stored video id on the mobile YouTube
 * web page, then dismisses the dialog.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

final class YoutubeOpenListener implements DialogInterface.OnClickListener {
	final VideoSharingGallery gallery;
	final String videoId;

	YoutubeOpenListener(VideoSharingGallery gallery, String videoId) {
		this.gallery = gallery;
		this.videoId = videoId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		gallery.openYoutubeWeb(videoId);
		dialog.dismiss();
	}
}

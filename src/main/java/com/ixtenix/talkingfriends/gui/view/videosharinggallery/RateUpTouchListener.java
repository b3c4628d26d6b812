/*
 * Touch handler for a row's thumbs-up button: on release the inherited handling runs first, then
 * the gallery records an up-vote for the video bound when the row was built.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class RateUpTouchListener extends ColorFilterPressHandler {
	final VideoSharingGallery gallery;
	final VideoSharingGalleryObject video;

	RateUpTouchListener(VideoSharingGallery gallery, VideoSharingGalleryObject video) {
		this.gallery = gallery;
		this.video = video;
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);
		gallery.rateThumbsUp(video);
	}
}

/*
 * Handles a tap on a gallery thumbnail: it may queue a click-URL ping, then stops engine
 * recording, opens the video by id, counts the view and records the tapped view in the gallery.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.View;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.funnetworks.util.HandlerQueue;

final class ThumbnailClickListener implements View.OnClickListener {
	final VideoSharingGalleryObject videoObject;
	private final VideoSharingGallery gallery;

	public ThumbnailClickListener(VideoSharingGallery gallery, VideoSharingGalleryObject videoObject) {
		this.gallery = gallery;
		this.videoObject = videoObject;
	}
	
	@Override
	public final void onClick(View view) {
		// A null or empty click URL only skips the tracking request; the rest of the click still
		// runs.
		if (this.videoObject.getClickUrl() != null && !this.videoObject.getClickUrl().equals("")) {
			HandlerQueue.getInstance().enqueue(new ClickUrlTracker(this));
		}
		this.gallery.loader.prepare();
		GameEngine.getInstance().stopRecording();
		this.gallery.openYoutube(this.videoObject.getVideoId());
		this.gallery.viewedCount++;
		// For a removed video the gallery's pendingView is set to null rather than to the tapped
		// row.
		if (this.videoObject.isRemoved()) {
			this.gallery.pendingView = null;
		} else {
			this.gallery.pendingView = view;
		}
	}
}

/*
 * Runnable that sends one HTTP GET to a video's impression URL through HttpUtil, printing and
 * dropping any failure; the gallery argument is not stored.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import com.ixtenix.funnetworks.util.HttpUtil;

final class ImpressionTracker implements Runnable {
	private final VideoSharingGalleryObject videoObject;
	
	public ImpressionTracker(VideoSharingGallery gallery, VideoSharingGalleryObject videoObject) {
		this.videoObject = videoObject;
	}
	
	@Override
	public final void run() {
		try {
			HttpUtil.get(this.videoObject.getImpUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

/** Body of the report-event POST. */
final class ReportPayload {
	private final GalleryEntry[] events;

	ReportPayload(GalleryEntry[] events) {
		this.events = events;
	}
}

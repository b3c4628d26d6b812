package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

/**
 * The user's votes on one video since the last report; its fields are the report-event JSON.
 */
final class GalleryEntry {
	private final String videoId;
	private boolean thumbsUp;
	private boolean thumbsDown;
	private boolean removed;

	GalleryEntry(String videoId, boolean thumbsUp, boolean thumbsDown, boolean removed) {
		this.videoId = videoId;
		this.thumbsUp = thumbsUp;
		this.thumbsDown = thumbsDown;
		this.removed = removed;
	}

	/** A vote replaces the opposite one. */
	void markThumbsUp() {
		thumbsUp = true;
		thumbsDown = false;
	}

	void markThumbsDown() {
		thumbsDown = true;
		thumbsUp = false;
	}

	void markRemoved() {
		removed = true;
	}
}

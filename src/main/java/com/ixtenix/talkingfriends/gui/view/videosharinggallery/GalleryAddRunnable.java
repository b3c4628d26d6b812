/*
 * Takes a video out of the top, new and my lists held by GalleryListManager, then records the
 * removal in the gallery's rateStates map, keyed by video id.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

final class GalleryAddRunnable implements Runnable {
    final VideoSharingGallery gallery;
    final VideoSharingGalleryObject video;

    GalleryAddRunnable(VideoSharingGallery gallery,
	    VideoSharingGalleryObject video) {
	this.gallery = gallery;
	this.video = video;
    }

    @Override
    public void run() {
	VideoSharingGallery.removeFromList(video, GalleryListManager
		.getInstance().getTopList());
	VideoSharingGallery.removeFromList(video, GalleryListManager
		.getInstance().getNewList());
	VideoSharingGallery.removeFromList(video, GalleryListManager
		.getInstance().getMyList());

	GalleryEntry entry = gallery.rateStates.get(this.video.getVideoId());
	// With no entry yet, one is created and stored; an existing entry keeps its other state and is
	// only marked removed.
	if (entry == null) {
	    entry = new GalleryEntry(video.getVideoId(), false, false, true);
	    gallery.rateStates.put(video.getVideoId(), entry);
	} else {
	    entry.markRemoved();
	}
    }
}

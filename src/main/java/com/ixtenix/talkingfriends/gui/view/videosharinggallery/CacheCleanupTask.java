/*
 * Background job that runs after the gallery hides: it saves all gallery lists, deletes cached
 * thumbnails no longer listed, then sends pending rating events.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

final class CacheCleanupTask implements Runnable {
	final VideoSharingGallery gallery;

	CacheCleanupTask(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void run() {
		GalleryListManager.getInstance().saveAll();
		VideoSharingGallery.cleanupCache();
		gallery.reportEvents();
	}
}

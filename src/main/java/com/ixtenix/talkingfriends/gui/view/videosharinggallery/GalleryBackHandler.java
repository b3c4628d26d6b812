/*
 * Ties the gallery's visibility to the app: showing it soft-pauses the app and registers this
 * handler with the main proxy, and hiding it either goes back or soft-resumes, then unregisters.
 * Back presses and activity results are sent on to the gallery.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.Intent;

import com.ixtenix.talkingfriends.GalleryLoader;

final class GalleryBackHandler extends GalleryLoader {
	private final VideoSharingGallery gallery;
	
	public GalleryBackHandler(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}
	
	@Override
	public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 93845 refreshes the highlight and shows the promo dialog; it and 6548
		// return false, and any other code returns true.
		if (93845 == requestCode) {
			gallery.updateHighlight();
			gallery.showPromoDialog();
			return false;
		} else if (6548 == requestCode) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean onBackPressed() {
		return this.gallery.hideView();
	}

	@Override
	public final void onShow() {
		super.onShow();
		// Both flags are reset on each show; restoreOnHide then decides in onHide between going
		// back and resuming.
		this.restoreOnHide = false;
		this.closing = false;
		this.gallery.mainProxy.softPauseApp();
		this.gallery.mainProxy.addListener(this);
	}

	@Override
	public final void onHide() {
		super.onHide();
		if (this.restoreOnHide) {
			this.gallery.mainProxy.handleBack();
		} else {
			this.gallery.mainProxy.softResumeApp();
		}
		this.gallery.mainProxy.removeListener(this);
	}
}

/*
 * Handles the promo dialog's positive button: it reports dialog event -12 to the main proxy, then
 * opens the promo URL of the video the dialog was built for.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

final class PromoConfirmListener implements DialogInterface.OnClickListener {
	final VideoSharingGallery gallery;
	final VideoSharingGalleryObject tag;

	PromoConfirmListener(VideoSharingGallery gallery, VideoSharingGalleryObject tag) {
		this.gallery = gallery;
		this.tag = tag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		gallery.mainProxy.onDialogEvent(-12);
		gallery.openUrl(tag.getPromoUrl());
	}
}

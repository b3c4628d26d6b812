/*
 * Handles the promo dialog's negative button by reporting dialog event -12 to the main proxy,
 * without opening the promo link.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

final class PromoCancelListener implements DialogInterface.OnClickListener {
	final VideoSharingGallery gallery;

	PromoCancelListener(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		gallery.mainProxy.onDialogEvent(-12);
	}
}

/*
 * Runs when the promo dialog is cancelled rather than answered by a button, and tells the main
 * proxy that dialog -12 closed.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

final class PromoDismissListener implements DialogInterface.OnCancelListener {
	final VideoSharingGallery gallery;

	PromoDismissListener(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		gallery.mainProxy.onDialogClosed(-12);
	}
}

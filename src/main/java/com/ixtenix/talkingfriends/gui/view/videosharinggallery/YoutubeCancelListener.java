/*
 * Negative button of the no-YouTube-app prompt; it only dismisses the dialog, so the video is not
 * opened on the web.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

final class YoutubeCancelListener implements DialogInterface.OnClickListener {
	final VideoSharingGallery gallery;

	YoutubeCancelListener(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

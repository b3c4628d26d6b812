/*
 * Report button handler that needs a long hold. Holding for the configured time opens a yes/no
 * confirmation whose yes button reports the video. A shorter tap shows a hint asking the user to
 * hold. Each dialog is stored in the gallery's alertDialog field.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.app.AlertDialog;

import com.ixtenix.funnetworks.ui.touch.LongPressListener;
import com.ixtenix.showmeyourtonguefree.R;

final class ReportTouchListener extends LongPressListener {
	final VideoSharingGallery gallery;
	final VideoSharingGalleryObject video;

	ReportTouchListener(VideoSharingGallery gallery, VideoSharingGalleryObject video) {
		// The hint in onClick formats the literal 3, so the hold value here and that number must
		// be changed together.
		super(3000L);
		this.gallery = gallery;
		this.video = video;
	}

	@Override
	public final void onLongPress() {
		AlertDialog.Builder builder = new AlertDialog.Builder(gallery.getActivity());
		builder.setMessage(gallery.getActivity().getString(R.string.video_gallery_report_video_question));
		builder.setPositiveButton(R.string.yes, new ReportConfirmListener(this));
		builder.setNegativeButton(R.string.no, new ReportCancelListener(this));
		gallery.alertDialog = builder.show();
	}

	@Override
	public final void onClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(gallery.getActivity());
		builder.setMessage(String.format(
				gallery.getActivity().getString(R.string.video_gallery_report_hold_button), Long.valueOf(3L)));
		builder.setNeutralButton(R.string.ok, new ReportHoldOkListener(this));
		gallery.alertDialog = builder.show();
	}
}

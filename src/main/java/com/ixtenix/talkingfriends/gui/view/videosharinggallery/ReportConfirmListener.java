/*
 * Positive button of the report confirmation dialog: it asks the gallery to report the parent
 * listener's video, then dismisses the dialog.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

final class ReportConfirmListener implements DialogInterface.OnClickListener {
	final ReportTouchListener parent;

	ReportConfirmListener(ReportTouchListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		parent.gallery.reportVideo(parent.video);
		dialog.dismiss();
	}
}

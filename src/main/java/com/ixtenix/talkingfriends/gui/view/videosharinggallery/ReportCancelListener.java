/*
 * Negative button of the report confirmation dialog; it only dismisses the dialog, so the video is
 * not reported.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

final class ReportCancelListener implements DialogInterface.OnClickListener {
	final ReportTouchListener parent;

	ReportCancelListener(ReportTouchListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

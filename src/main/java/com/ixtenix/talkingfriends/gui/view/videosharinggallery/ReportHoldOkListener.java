/*
 * OK button of the hint dialog shown after a short tap on the report button; it only dismisses
 * that dialog.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

final class ReportHoldOkListener implements DialogInterface.OnClickListener {
	final ReportTouchListener parent;

	ReportHoldOkListener(ReportTouchListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

package com.ixtenix.showmeyourtongue.photo.received;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	final ReceivedPhotoView view;

	RefreshClickListener(ReceivedPhotoView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// This click only shows the controls again.
		view.showControls();
	}
}

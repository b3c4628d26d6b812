package com.ixtenix.showmeyourtongue.photo.received;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	final ReceivedPhotoView view;

	RefreshClickListener(ReceivedPhotoView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The next button: flings the top card away like a swipe.
		ReceivedPhotoView.showNext(view);
	}
}

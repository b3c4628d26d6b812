/*
 * Touch handler for the top tab button: after the inherited press handling it switches the gallery
 * to tab 0, acting on press rather than on release.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class TopTabTouchListener extends ColorFilterPressHandler {
	final VideoSharingGallery gallery;

	TopTabTouchListener(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onPress(View v, MotionEvent event) {
		super.onPress(v, event);
		gallery.selectTab(0);
	}
}

/*
 * Press handler for a gallery control: on release it runs the base class's color-filter release
 * handling and then hides the gallery.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class GalleryTouchListener extends ColorFilterPressHandler {
	private final VideoSharingGallery gallery;
	public GalleryTouchListener(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}
	
	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);
		this.gallery.hideView();
	}
}

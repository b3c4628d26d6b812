/*
 * Press handler for a gallery tab control that keeps the parent's colour-filter press effect and
 * then selects gallery tab 1.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;

final class GalleryPressListener1 extends ColorFilterPressHandler {
    final VideoSharingGallery gallery;

    GalleryPressListener1(VideoSharingGallery gallery) {
	this.gallery = gallery;
    }

    @Override
    public void onPress(View v, MotionEvent event) {
	// The parent handler runs first, so the press feedback comes before the tab switch.
	super.onPress(v, event);
	gallery.selectTab(1);
    }
}

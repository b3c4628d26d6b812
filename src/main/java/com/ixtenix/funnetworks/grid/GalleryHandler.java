/*
 * Handler bound to the looper of the gallery's handlerThread, so its messages run on that thread.
 */
package com.ixtenix.funnetworks.grid;

import android.os.Handler;

final class GalleryHandler extends Handler {
	
	final O7Gallery gallery;
	
	boolean pending = false;
	
	GalleryHandler(O7Gallery gallery) {
		super(gallery.handlerThread.getLooper());
		this.gallery = gallery;
	}
}

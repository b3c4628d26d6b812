/*
 * Feeds the gallery's videos to an Android list widget: each row view comes from the gallery
 * itself, and each item is the entry at that position in the gallery's videoObjects list.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class GalleryAdapter extends BaseAdapter {
	private final VideoSharingGallery gallery;

	public GalleryAdapter(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}
	
	@Override
	public final View getView(int index, View view, ViewGroup viewgroup) {
		// The recycled view passed in is not used; the gallery supplies the row for each index.
		return this.gallery.getItemView(index);
	}

	@Override
	public final long getItemId(int index) {
		// The position is the id, so an id belongs to a slot, not to a particular video.
		return index;
	}

	@Override
	public final Object getItem(int index) {
		return this.gallery.videoObjects.get(index);
	}

	@Override
	public final int getCount() {
		// A null list reports zero rows instead of throwing.
		if (this.gallery.videoObjects == null) {
			return 0;
		}
		new StringBuilder().append("").append(this.gallery.videoObjects.size());
		return this.gallery.videoObjects.size();
	}

}

/*
 * Frees a gallery row when the list widget moves it to its scrap heap: it marks the row's video
 * object not visible, drops the thumbnail image, clears the drawing caches and hides the row.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixtenix.showmeyourtonguefree.R;

final class ThumbnailRecycler implements AbsListView.RecyclerListener {
	private final VideoSharingGallery gallery;

	public ThumbnailRecycler(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onMovedToScrapHeap(View view) {
		if (view == null) {
			return;
		}
		// The tag is cast to the row's VideoSharingGalleryObject and marked not visible.
		if (view.getTag() != null) {
			((VideoSharingGalleryObject) view.getTag()).setVisible(false);
		}
		// Rows without a thumbnail ImageView skip this step and still get their cache cleared and
		// their visibility set to GONE.
		if (view.findViewById(R.id.videoGalleryObjectThumbnail) != null) {
			((ImageView) view.findViewById(R.id.videoGalleryObjectThumbnail)).setImageDrawable(null);
			((ImageView) view.findViewById(R.id.videoGalleryObjectThumbnail)).destroyDrawingCache();
		}
		view.destroyDrawingCache();
		view.setVisibility(View.GONE);

	}
}

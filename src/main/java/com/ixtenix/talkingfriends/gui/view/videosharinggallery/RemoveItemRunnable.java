/*
 * Removes one video from the gallery data list chosen by listType and from that list's ListView if
 * there is one. Type 0 is top, 1 is new and 2 is my; any other value does nothing.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.View;
import android.widget.ListView;

import java.util.List;

final class RemoveItemRunnable implements Runnable {
    final VideoSharingGallery gallery;
    final int listType;
    final VideoSharingGalleryObject video;
    final View item;

    RemoveItemRunnable(VideoSharingGallery gallery, int listType,
	    VideoSharingGalleryObject video, View item) {
	this.gallery = gallery;
	this.listType = listType;
	this.video = video;
	this.item = item;
    }

    @Override
    public void run() {
	List<VideoSharingGalleryObject> list;
	ListView listView;
	switch (listType) {
	case 0:
	    list = GalleryListManager.getInstance().getTopList();
	    listView = gallery.getTopList();
	    break;
	case 1:
	    list = GalleryListManager.getInstance().getNewList();
	    listView = gallery.getNewList();
	    break;
	case 2:
	    list = GalleryListManager.getInstance().getMyList();
	    listView = gallery.getMyList();
	    break;
	default:
	    return;
	}
	// The data list changes first, so the removal holds even when no ListView exists or no child
	// matches.
	list.remove(video);
	if (listView != null) {
	    // look for the child view that shows this video
	    for (int i = 0; i < listView.getChildCount(); i++) {
		// Children are matched by their tag, which must hold the video object.
		if (listView.getChildAt(i).getTag().equals(video)) {
		    // remove the item's view
		    listView.removeViewInLayout(item);
		    // Exceptions from the view calls are printed and swallowed, so the data removal above
		    // still stands.
		    try {
			listView.removeViews(0, 0);
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		    return;
		}
	    }
	    // the video's view is not shown; lay the list out again instead
	    try {
		listView.requestLayout();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }
}

/*
 * Runnable that writes one named gallery list to its file through GalleryListManager.saveList;
 * GalleryListManager posts it to the UI thread after parsing.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import java.util.List;

final class ListUpdater implements Runnable {
	private final String listName;
	private final List list;
	private final GalleryListManager manager;
	
	public ListUpdater(GalleryListManager manager, String listName, List list) {
		this.manager = manager;
		this.listName = listName;
		this.list = list;
	}
	
	@Override
	public final void run() {
		GalleryListManager.saveList(this.listName, this.list);
	}
}

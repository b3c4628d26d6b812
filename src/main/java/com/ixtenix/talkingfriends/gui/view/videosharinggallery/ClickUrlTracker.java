/*
 * Queued by ThumbnailClickListener, it sends one HTTP GET to the clicked video's click URL through
 * HttpUtil; any failure is printed and otherwise ignored.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import com.ixtenix.funnetworks.util.HttpUtil;

final class ClickUrlTracker implements Runnable {
    private final  ThumbnailClickListener clickListener;
	public ClickUrlTracker(ThumbnailClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
    public final void run() {
		try {
			// The URL is read from the listener's video object when the task runs, not when it is
			// built.
			HttpUtil.get(this.clickListener.videoObject.getClickUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Decides whether a video's thumbnail exists, loads it scaled to the ImageView's layout size and
 * hands it to the gallery. When the thumbnail is missing or anything throws, the video is marked
 * removed and hidden, and its row is bound again.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.BitmapLoader;
import com.ixtenix.funnetworks.util.HttpUtil;

import org.apache.http.HttpResponse;

final class ThumbnailStatusRunnable implements Runnable {
    final VideoSharingGallery gallery;
    final View item;
    final VideoSharingGalleryObject video;
    final String thumbnailUrl;
    final ImageView image;
    final int listType;

    ThumbnailStatusRunnable(VideoSharingGallery gallery, View item,
	    VideoSharingGalleryObject video, String thumbnailUrl,
	    ImageView image, int listType) {
	this.gallery = gallery;
	this.item = item;
	this.video = video;
	this.thumbnailUrl = thumbnailUrl;
	this.image = image;
	this.listType = listType;
    }

    @Override
    public void run() {
	try {
	    if (item.getVisibility() != View.VISIBLE) {
		return;
	    }
	    Boolean found = (Boolean) gallery.getFlags().get(video.getVideoId());
	    // The result is cached per video id in the gallery flags, so only the first run per video
	    // sends a HEAD request. Any status other than 404 counts as found.
	    if (found == null) {
		HttpResponse response = HttpUtil.head(video.getThumbnailUrl());
		found = response.getStatusLine().getStatusCode() != 404;

		gallery.getFlags().put(video.getVideoId(), found);
	    }
	    if (found) {
		if (item.getVisibility() != View.VISIBLE) {
		    return;
		}
		Bitmap bitmap = BitmapLoader.decodeFileScaled(thumbnailUrl,
			image.getLayoutParams().width,
			image.getLayoutParams().height);
		if (item.getVisibility() != View.VISIBLE) {
		    bitmap.recycle();
		    return;
		}
		gallery.setThumbnail(image, bitmap);
		return;
	    }
	} catch (Exception e) {
	    // A failure is cached as not found, so later runs skip the network.
	    gallery.getFlags().put(video.getVideoId(), false);
	    e.printStackTrace();
	}
	// Reached when the thumbnail is not found or an exception was caught; early returns for a
	// hidden row skip this.
	video.setRemoved(true);
	video.setVisible(false);
	VideoSharingGallery.resetImage(image);
	gallery.bindThumbnail(video, item, listType);
    }
}

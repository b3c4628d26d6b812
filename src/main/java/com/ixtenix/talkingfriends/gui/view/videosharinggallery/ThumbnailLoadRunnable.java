/*
 * Downloads one video's thumbnail, scaled to the ImageView's layout width and height and cached
 * under the gallery cache directory by video id, then hands it to the gallery. On any exception
 * the video is marked removed and hidden, its image is reset and its row is bound again.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.imageloader.CommonUtils;

final class ThumbnailLoadRunnable implements Runnable {
    final VideoSharingGallery gallery;
    final View item;
    final VideoSharingGalleryObject video;
    final ImageView image;
    final int listType;

    ThumbnailLoadRunnable(VideoSharingGallery gallery, View item,
	    VideoSharingGalleryObject video, ImageView image, int listType) {
	this.gallery = gallery;
	this.item = item;
	this.video = video;
	this.image = image;
	this.listType = listType;
    }

    @Override
    public void run() {
	Bitmap bitmap;
	try {
	    // Visibility is checked before the download and again after it, because the row can be
	    // hidden while the download runs; a late bitmap is recycled rather than shown.
	    if (item.getVisibility() != View.VISIBLE) {
		return;
	    }
	    bitmap = CommonUtils.downloadBitmap(video.getThumbnailUrl(),
		    VideoSharingGallery.getCacheDir() + video.getVideoId(),
		    image.getLayoutParams().width,
		    image.getLayoutParams().height);
	    if (item.getVisibility() != View.VISIBLE) {
		bitmap.recycle();
		return;
	    }
	} catch (Exception e) {
	    video.setRemoved(true);
	    video.setVisible(false);
	    VideoSharingGallery.resetImage(image);
	    gallery.bindThumbnail(video, item, listType);
	    return;
	}
	gallery.setThumbnail(image, bitmap);
    }
}

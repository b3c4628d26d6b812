/*
 * Shows a bitmap in an image view with the gallery's fade-in animation, makes the view visible and
 * redraws it. It changes views, so like any such change it must run on the UI thread.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixtenix.showmeyourtonguefree.R;

final class ShowBitmapRunnable implements Runnable {
    final VideoSharingGallery gallery;
    final ImageView imageView;
    final Bitmap bitmap;

    ShowBitmapRunnable(VideoSharingGallery gallery, ImageView imageView,
	    Bitmap bitmap) {
	this.gallery = gallery;
	this.imageView = imageView;
	this.bitmap = bitmap;
    }

    @Override
    public void run() {
	imageView.setAnimation(AnimationUtils.loadAnimation(imageView
		.getContext(), R.anim.net_icon_fade_in));
	imageView.setImageBitmap(bitmap);
	imageView.setVisibility(View.VISIBLE);
	imageView.invalidate();
    }
}

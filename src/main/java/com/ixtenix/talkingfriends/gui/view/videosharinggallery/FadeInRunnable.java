/*
 * Makes an image view visible with a fade-in animation, centred without scaling, and redraws it.
 * It changes views, which Android allows only on the UI thread, so it must run there.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ixtenix.showmeyourtonguefree.R;

final class FadeInRunnable implements Runnable {
    final ImageView imageView;

    FadeInRunnable(ImageView imageView) {
	this.imageView = imageView;
    }

    @Override
    public void run() {
	imageView.setAnimation(AnimationUtils.loadAnimation(imageView
		.getContext(), R.anim.net_icon_fade_in));
	imageView.setScaleType(ScaleType.CENTER);
	imageView.setVisibility(View.VISIBLE);
	imageView.invalidate();
    }
}

package com.ixtenix.showmeyourtongue.photo.received;

import android.view.animation.Animation;

import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;
import com.ixtenix.showmeyourtonguefree.R;

/**
 * Listener of the snap back animation. On animation start it plays the slide sound effect. Upon
 * finish, it replaces the view passed in the ctor with a new PhotoPreviewImageView that copies it,
 * added on top of the slider.
 */
final class SlideAnimationListener implements Animation.AnimationListener {
    final PhotoSliderView slider;
    final PhotoPreviewImageView view;

    SlideAnimationListener(PhotoSliderView slider, PhotoPreviewImageView view) {
        super();
        this.slider = slider;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        slider.activity.playSound(R.raw.swipe2);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // no implementation
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // onAnimationEnd is called while the view is being drawn. The view swap is posted to run
        // afterwards rather than changing the children during drawing.
        ShowMeYourTongueApplication.getMain().getHandler().post(new SlideEndRunnable(this));
    }
}

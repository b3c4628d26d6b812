/*
 * Posted when the snap-back animation ends, it swaps the animated card for a fresh copy at the
 * resting place and added last, then re-enables touch handling.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.widget.FrameLayout;

final class SlideEndRunnable implements Runnable {
    final SlideAnimationListener listener;

    SlideEndRunnable(SlideAnimationListener listener) {
        super();
        this.listener = listener;

    }

    @Override
    public final void run() {
        // Skipped when the slider is empty, as after release() removes every child.
        if (listener.slider.getChildCount() != 0) {
            FrameLayout.LayoutParams newLayoutParams =
                    listener.slider.createDefaultLayoutParams();
            PhotoPreviewImageView last =
                    new PhotoPreviewImageView(listener.slider.getContext());

            last.setLayoutParams(newLayoutParams);

            last.setImageBitmap(listener.slider.frameBitmap);
            last.copyFrom(listener.view);

            listener.slider.removeView(listener.view);
            // The copy is added last, so the drag code's getChildAt(getChildCount() - 1) finds it
            // as the top card.
            listener.slider.addView(last);

            // Sets idle to false, which lets onTouchEvent handle drags again.
            PhotoSliderView.markAnimationDone(listener.slider);
        }
    }
}

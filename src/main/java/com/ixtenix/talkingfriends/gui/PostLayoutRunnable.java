package com.ixtenix.talkingfriends.gui;

/** Runs once the inflated button is attached: lays its inner layout out again with its final size. */
final class PostLayoutRunnable implements Runnable {
    private final O7NewImageButton button;

    PostLayoutRunnable(O7NewImageButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        if (this.button.layout != null) {
            this.button.layout.requestLayout();
        }
    }
}

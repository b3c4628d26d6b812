/*
 * An ImageView that tells its hosting activity, which must implement ActivityCallbacks, whether it
 * is visible each time setVisibility is called.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BackgroundImageView extends ImageView {
    public BackgroundImageView(Context context) {
        super(context);
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility 0 is View.VISIBLE, so both INVISIBLE and GONE report false.
        super.setVisibility(visibility);
        ((ActivityCallbacks) getContext()).setBackgroundVisible(visibility == 0);
    }
}

/*
 * A RelativeLayout used as a button with an icon and a label. After inflation it finds its inner
 * layout, icon and text children by id and posts a PostLayoutRunnable. The setters forward to
 * those children, so they work only once onFinishInflate has found them.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.showmeyourtonguefree.R;

public class O7NewImageButton extends RelativeLayout {
    private ImageView icon;
    RelativeLayout layout;
    private TextView text;

    public O7NewImageButton(Context context) {
        super(context);
    }

    public O7NewImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public O7NewImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated XML must contain these ids, and the casts expect a RelativeLayout, an
        // ImageView and a TextView.
        this.layout = (RelativeLayout) findViewById(R.id.o7ImageButtonLayout);
        this.icon = (ImageView) findViewById(R.id.o7ImageButtonIcon);
        this.text = (TextView) findViewById(R.id.o7ImageButtonText);
        // Posting runs the runnable on a later turn of the UI message queue instead of during
        // inflation.
        post(new PostLayoutRunnable(this));
    }

    public void setButtonIconDrawable(int resId) {
        this.icon.setImageResource(resId);
    }

    public void setButtonIconDrawable(Drawable drawable) {
        this.icon.setImageDrawable(drawable);
    }

    public void setButtonText(String text) {
        this.text.setText(text);
    }

    public void setButtonText(int resId) {
        this.text.setText(resId);
    }
}

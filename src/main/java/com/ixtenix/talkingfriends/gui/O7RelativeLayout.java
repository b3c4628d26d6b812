/*
 * A RelativeLayout with two hooks: an optional callback that receives the new bounds before the
 * children are laid out, and an optional pre-IME key handler that, when set, answers key events
 * before the input method sees them.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class O7RelativeLayout extends RelativeLayout {
    private OnLayoutCallback layoutCallback;
    PreImeKeyHandler preImeKeyHandler;

    public O7RelativeLayout(Context context) {
        super(context);
    }

    public O7RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public O7RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The callback runs before super.onLayout, so it sees the bounds ahead of child
        // positioning.
        if (this.layoutCallback != null) {
            this.layoutCallback.onLayout(l, t, r, b);
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setOnLayoutCallback(OnLayoutCallback callback) {
        this.layoutCallback = callback;
    }

    @Override
    public synchronized boolean dispatchKeyEventPreIme(KeyEvent event) {
        // With a handler set, its result is returned and the superclass is skipped; the handler
        // doesn't receive the event itself.
        return this.preImeKeyHandler != null ? this.preImeKeyHandler.handleKey() : super.dispatchKeyEventPreIme(event);
    }
}

/*
 * Records the size in effect when init runs as the upper bound, then refits after each layout and
 * each text change. fitText measures the text with a scratch paint and steps down one pixel at a
 * time until the text fits or reaches the floor. It applies the result only when it differs from
 * the current size.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView whose text shrinks, from the size set in the layout down to minTextSize,
 * until it fits the inner width.
 */
public class AutoResizeSingleLineTextView extends TextView {
    private float maxTextSize;
    private float minTextSize = 8.0f;

    public AutoResizeSingleLineTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeSingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeSingleLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        // Each constructor calls init after super, so this captures the size from XML or style.
        // fitText's own setTextSize calls never raise this bound.
        this.maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitText(right - left);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    private void fitText(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Skips fitting when there is no width yet or when text changes before init has set
        // maxTextSize, which is then still 0.
        if (available <= 0 || this.maxTextSize <= 0.0f) {
            return;
        }
        String text = getText().toString();
        // A copy, so measuring at trial sizes leaves the view's own paint untouched.
        TextPaint paint = new TextPaint(getPaint());
        float size = this.maxTextSize;
        paint.setTextSize(size);
        // Example: with max 20 and 100 px available, text measuring 130 at 20 and 95 at 17 stops
        // at 17 after three steps.
        while (size > this.minTextSize && paint.measureText(text) > available) {
            size -= 1.0f;
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            // Unit 0 is pixels.
            setTextSize(0, size);
        }
    }
}

/*
 * A TextView that picks its text size so the wrapped text fills its height, within a minimum and
 * maximum taken from XML attributes or setters. A size change or a new bound marks it dirty, and
 * onLayout then calls autoSize. autoSize measures the text with a StaticLayout at trial sizes, one
 * pixel apart. After inflation an AutoResizeTextWatcher is registered for text changes. Line
 * spacing is copied into fields so that measurements use the same spacing the view draws with.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixtenix.talkingfriends.StyleableIds;

import org.springframework.util.Assert;

public class AutoResizeTextView extends TextView {
    /**
     * Set by size changes or by a bound that moves past the current size; cleared only after
     * autoSize applies a size.
     */
    private boolean needsResize = false;
    private float minTextSize = 1.0f;
    /**
     * Unbounded by default, so growth is limited only by the available height.
     */
    private float maxTextSize = Float.MAX_VALUE;
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addTextChangedListener(new AutoResizeTextWatcher(this));
    }

    /**
     * Indexes 0 to 3 of the styleable array map to min size, max size, spacing multiplier and
     * spacing add. Each is read as a dimension, with the current field value as its default.
     * Throws when the resulting min is above max.
     */
    private void readAttributes(AttributeSet attributeSet) {
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, StyleableIds.colorAttrs);
        int attributeCount = attributes.getIndexCount();
        for (int i = 0; i < attributeCount; i++) {
            int attribute = attributes.getIndex(i);
            switch (attribute) {
                case 0:
                    this.minTextSize = attributes.getDimension(attribute, this.minTextSize);
                    break;
                case 1:
                    this.maxTextSize = attributes.getDimension(attribute, this.maxTextSize);
                    break;
                case 2:
                    this.spacingMultiplier = attributes.getDimension(attribute, this.spacingMultiplier);
                    break;
                case 3:
                    this.spacingAdd = attributes.getDimension(attribute, this.spacingMultiplier);
                    break;
                default:
                    break;
            }
        }
        if (this.maxTextSize - this.minTextSize < 0.0f) {
            throw new RuntimeException("minTextSize (" + this.minTextSize + ") cannot be bigger than maxTextSize (" + this.maxTextSize + ")");
        }
        attributes.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a real change of width or height sets the flag; the actual resize waits for the
        // next onLayout.
        if (w != oldw || h != oldh) {
            this.needsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // With wrap_content (-2) and a background, the layout size is pinned to the drawable's
        // intrinsic size.
        if (getLayoutParams().width == -2 && getBackground() != null) {
            getLayoutParams().width = getBackground().getIntrinsicWidth();
        }
        if (getLayoutParams().height == -2 && getBackground() != null) {
            getLayoutParams().height = getBackground().getIntrinsicHeight();
        }
        // autoSize runs before super.onLayout, so the chosen size is applied before the superclass
        // lays out.
        if (changed || this.needsResize) {
            autoSize();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Does nothing for empty text or while a target dimension is zero, which leaves needsResize
     * set so a later layout tries again. The targets are the view size, or the background's
     * intrinsic size for wrap_content, minus padding. From the current size it grows or shrinks in
     * 1px steps, clamped to min and max.
     */
    public final void autoSize() {
        String text = getText().toString();
        if (text.length() != 0) {
            int targetWidth = getWidth();
            int targetHeight = getHeight();
            if (getLayoutParams().width == -2 && getBackground() != null) {
                targetWidth = getBackground().getIntrinsicWidth();
            }
            if (getLayoutParams().height == -2 && getBackground() != null) {
                targetHeight = getBackground().getIntrinsicHeight();
            }
            if (targetWidth != 0 && targetHeight != 0) {
                float currentTextSize = getTextSize();
                int targetHeight2 = targetHeight - (getPaddingTop() + getPaddingBottom());
                int targetWidth2 = targetWidth - (getPaddingLeft() + getPaddingRight());
                int textHeightWithMaxWidth = measureTextHeight(currentTextSize, targetWidth2, text);
                // An exact fit keeps the current size and only clamps it into range.
                if (textHeightWithMaxWidth == targetHeight2) {
                    if (currentTextSize >= this.maxTextSize) {
                        currentTextSize = this.maxTextSize;
                    } else if (currentTextSize <= this.minTextSize) {
                        currentTextSize = this.minTextSize;
                    }
                } else if (textHeightWithMaxWidth < targetHeight2) {
                    // Grow while the text still fits, capped at the max size
                    while (true) {
                        // Example: from 20px with max 24 and text that fits up to 22px, it accepts
                        // 21 and 22, stops when 23 overflows, and keeps 22; if the next step
                        // passed 24 it would take 24 instead.
                        float nextTextSize = currentTextSize + 1.0f;
                        if (nextTextSize > this.maxTextSize) {
                            currentTextSize = this.maxTextSize;
                            break;
                        }
                        if (measureTextHeight(nextTextSize, targetWidth2, text) > targetHeight2) {
                            break;
                        }
                        currentTextSize = nextTextSize;
                    }
                } else {
                    // Shrink until the text fits, stopping at the min size
                    do {
                        // The size drops before the first measurement, so from 30px it measures
                        // 29, then 28, and so on. It stops at the first size that fits, or at the
                        // min, which is taken without measuring.
                        currentTextSize -= 1.0f;
                        if (currentTextSize <= this.minTextSize) {
                            currentTextSize = this.minTextSize;
                            break;
                        }
                    } while (measureTextHeight(currentTextSize, targetWidth2, text) > targetHeight2);
                }
                // Unit 0 is pixels, matching getTextSize and the min and max fields.
                setTextSize(0, currentTextSize);
                this.needsResize = false;
            }
        }
    }

    private int measureTextHeight(float textSize, int width, CharSequence text) {
        // Measuring with a copy of the view's paint means trial sizes never touch the displayed
        // text. The layout wraps at the given width with the stored spacing, so the result is the
        // height of all lines together.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(textSize);
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, this.spacingMultiplier, this.spacingAdd, true).getHeight();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.spacingMultiplier = mult;
        this.spacingAdd = add;
    }

    /**
     * Requires 0 < min ≤ max, and Assert.state throws IllegalStateException otherwise. A resize
     * and relayout are requested only when the current size is below the new min.
     */
    public void setMinTextSize(float minTextSize) {
        boolean z;
        if (minTextSize > 0.0f) {
            z = true;
        } else {
            z = false;
        }
        Assert.state(z, "minTextSize must be > 0");
        if (minTextSize <= this.maxTextSize) {
            z = true;
        } else {
            z = false;
        }
        Assert.state(z, "minTextSize must be <= max text size");
        this.minTextSize = minTextSize;
        if (getTextSize() < minTextSize) {
            this.needsResize = true;
            requestLayout();
            invalidate();
        }
    }

    public void setMaxTextSize(float maxTextSize) {
        // Requires max ≥ min; a resize is requested only when the current size is above the new
        // max.
        Assert.state(maxTextSize >= this.minTextSize, "maxTextSize must be >= min text size");
        this.maxTextSize = maxTextSize;
        if (getTextSize() > maxTextSize) {
            this.needsResize = true;
            requestLayout();
            invalidate();
        }
    }
}

/*
 * Touch handler that gives visual press feedback by tinting the touched view. On press it applies
 * a color filter and marks the view pressed; on release or cancel it clears the filter and the
 * pressed state. Image views are tinted directly, and other views are tinted through their
 * background and, for text views, their compound drawables.
 */
package com.ixtenix.funnetworks.ui.touch;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ColorFilterPressHandler extends TouchStateHandler {

    /**
     * Opaque mid-grey; with MULTIPLY each color channel is scaled by 0x88/0xff, about 53%, so the
     * pressed view looks darker.
     */
    public static final int FILTER_COLOR = 0xff888888;

    /**
     * One filter instance is reused for every press on every view this handler serves.
     */
    private ColorFilter pressedColorFilter = new PorterDuffColorFilter(
        FILTER_COLOR, PorterDuff.Mode.MULTIPLY);

    @Override
    public void onPress(View view, MotionEvent event) {

        applyColorFilter(view);
        view.setPressed(true);
    }

    @Override
    public void onRelease(View view, MotionEvent event) {

        removeColorFilter(view);
        view.setPressed(false);
    }

    @Override
    public void onCancel(View view, MotionEvent event) {

        removeColorFilter(view);
        view.setPressed(false);
    }

    private void applyColorFilter(View view) {

        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(pressedColorFilter);
        } else {
            if (view.getBackground() != null) {
                view.getBackground().setColorFilter(pressedColorFilter);
            }

            if (view instanceof TextView) {
                for (Drawable drawable : ((TextView) view).getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(pressedColorFilter);
                    }
                }
            }
        }
    }

    /**
     * Protected so the long-press timer classes can clear the tint. It always clears to null,
     * whatever filter was applied.
     */
    protected void removeColorFilter(View view) {

        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(null);
        } else {
            if (view.getBackground() != null) {
                view.getBackground().setColorFilter(null);
            }

            if (view instanceof TextView) {
                for (Drawable drawable : ((TextView) view).getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.setColorFilter(null);
                    }
                }
            }
        }
    }

    public ColorFilter getPressedColorFilter() {

        return pressedColorFilter;
    }

    /**
     * Takes effect at the next press; a null filter makes presses clear the tint instead of adding
     * one.
     */
    public void setPressedColorFilter(ColorFilter colorFilter) {

        this.pressedColorFilter = colorFilter;
    }
}

/*
 * One step of a tease: a drawable's resource id, the drawable itself, and how long it shows in
 * milliseconds.
 */
package com.ixtenix.talkingfriends.gui;

import android.graphics.drawable.Drawable;

final class TeaseItem {
    final int drawableId;
    final Drawable drawable;
    final int durationMs;

    TeaseItem(int drawableId, Drawable drawable, int durationMs) {
        this.drawableId = drawableId;
        this.drawable = drawable;
        this.durationMs = durationMs;
    }
}

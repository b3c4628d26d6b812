/*
 * A TextView that shows a flag image above its text and serves as each cell of the likes flag
 * grid. updateLocation compares the given SmytLocation by reference with the one it last showed.
 * It reloads the flag and text only when they differ, so a recycled cell shown again for the same
 * object is not redrawn.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixtenix.showmeyourtongue.photo.FlagDrawables;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytLocation;

public class FlagIcon extends TextView {

    private SmytLocation location;

    public FlagIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlagIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlagIcon(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the font asset is not loaded and the default typeface stays.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/playtime.ttf"));
        }
    }

    public void setFlagIcon(int textId, int iconId) {
        setText(textId);
        // The icon goes in the top slot, above the text.
        setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
    }

    public void setFlagIcon(String text, int iconId) {
        setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        setText(text);
    }

    public void setFlagIcon(String text, Drawable iconId) {
        setCompoundDrawablesWithIntrinsicBounds(null, iconId, null, null);
        setText(text);
    }

    public final boolean updateLocation(SmytLocation location) {
        boolean changed;
        // This compares references, so an equal but distinct location still counts as a change and
        // reloads the flag.
        if (this.location == location) {
            changed = false;
        } else {
            this.location = location;
            if (location != null) {
                BitmapDrawable drawable = FlagDrawables.getFlagDrawable(location.getCountry());
                setFlagIcon(location.getIoccc(), drawable);
            } else {
                // A null location, which showLikes adds to pad the grid, clears the text and asks
                // for the flag of an empty country code. That opens flags/40/.png, which falls
                // back to the placeholder when the file is missing.
                setFlagIcon("", FlagDrawables.getFlagDrawable(""));
            }
            changed = true;
        }
        return changed;
    }
}

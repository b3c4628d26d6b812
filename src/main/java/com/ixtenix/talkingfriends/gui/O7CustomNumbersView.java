/*
 * Shows a number as a row of images, one child ImageView per character, taken from a per-digit
 * bitmap table. Bitmaps can be supplied directly, or decoded lazily from resource ids and cached
 * in the same array. Either the resource ids or a full bitmap array must be set before setNumber
 * is called.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtenix.funnetworks.util.BitmapLoader;

import org.springframework.util.Assert;

public class O7CustomNumbersView extends LinearLayout {
    private Bitmap[] bitmapNumbers;
    private int[] bitmapNumberRIDs;
    private String number;

    public O7CustomNumbersView(Context context) {
        super(context);
    }

    public O7CustomNumbersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(long number) {
        setNumber(Long.toString(number));
    }

    public void setNumber(String number) {
        int digit;
        this.number = number;
        // Each call clears the previous digits before building the new row.
        removeAllViews();
        for (int i = 0; i < this.number.length(); i++) {
            // Characters '0' to '9' (codes 48 to 57) map to indices 0 to 9, while '.' and ',' map
            // to index 10 and anything else to -1. For example, "1.5" uses indices 1, 10 and 5.
            digit = this.number.charAt(i);
            if (digit < 48 || digit > 57) {
                digit = (digit == 46 || digit == 44) ? 10 : -1;
            } else {
                digit -= 48;
            }
            ImageView imageView = new ImageView(getContext());
            if (this.bitmapNumbers == null) {
                // The cache is sized to match the resource id table, so that table needs an entry
                // at index 10 if separators are shown.
                this.bitmapNumbers = new Bitmap[this.bitmapNumberRIDs.length];
            }
            if (this.bitmapNumbers[digit] == null) {
                // Each digit is decoded once in ARGB_8888 and kept for reuse; Assert.notNull
                // throws if decoding gives null.
                BitmapFactory.Options options = BitmapLoader.newDecodeOptions();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                this.bitmapNumbers[digit] = BitmapFactory.decodeResource(getResources(), this.bitmapNumberRIDs[digit], options);
                Assert.notNull(this.bitmapNumbers[digit], "Bitmap index '" + digit + "' is null! Did you set either bitmapNumbers or bitmapNumberRIDs?");
            }
            imageView.setImageBitmap(this.bitmapNumbers[digit]);
            // Each view is appended, so for "123" the children are ordered 1, 2, 3.
            addView(imageView);
        }
    }

    public void setBitmapNumbers(Bitmap[] numbers) {
        this.bitmapNumbers = numbers;
    }

    public void setBitmapNumberRIDs(int[] numbers) {
        this.bitmapNumberRIDs = numbers;
    }

    @Override
    public final String toString() {
        return "number = " + this.number + " - " + super.toString();
    }
}

/*
 * Loads a country flag PNG from the app assets under flags/40/, scaled to the screen density, and
 * wraps it in a BitmapDrawable. loadFlagBitmap opens the file named by the lower-cased country
 * code, falls back to flags/40/placeholder.png when that open fails, and decodes the stream.
 * getFlagDrawable is the public entry and hands the decoded bitmap to the drawable.
 */
package com.ixtenix.showmeyourtongue.photo;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class FlagDrawables {

    private static Bitmap loadFlagBitmap(String country) {
        InputStream stream = null;
        try {
            // Lower-casing with Locale.US keeps the file name the same whatever the device locale,
            // so "DE" opens flags/40/de.png.
            stream = ShowMeYourTongueApplication.getMain().getResources().getAssets().open("flags/40/" + country.toLowerCase(Locale.US) + ".png", AssetManager.ACCESS_BUFFER);
        } catch (IOException e1) {
            new StringBuilder().append("Couldn't find flag with ID: ").append(country).append("\n").append(e1.getMessage());
            try {
                stream = ShowMeYourTongueApplication.getMain().getResources().getAssets().open("flags/40/placeholder.png", AssetManager.ACCESS_BUFFER);
            } catch (IOException e2) {
                e2.printStackTrace();
                // Null here means neither the flag nor the placeholder could be opened, and
                // getFlagDrawable passes it on into the drawable.
                return null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Assets are decoded as 240 dpi images and scaled to the device density, so on a 480 dpi
        // screen an image 40 px wide decodes 80 px wide.
        options.inDensity = 240;
        options.inTargetDensity = ShowMeYourTongueApplication.getMain().getResources().getDisplayMetrics().densityDpi;
        options.inScaled = true;
        options.inInputShareable = true;
        options.inPurgeable = true;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } finally {
            try {
                // The stream is closed even if decoding throws.
                stream.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        return bitmap;
    }

    public static BitmapDrawable getFlagDrawable(String country) {
        BitmapDrawable drawable = new BitmapDrawable(ShowMeYourTongueApplication.getMain().getResources(), loadFlagBitmap(country));
        return drawable;
    }
}

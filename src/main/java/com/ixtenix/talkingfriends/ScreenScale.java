/*
 * Static layout state for a 176 by 144 design area; fitAspect shrinks one dimension to match a
 * target aspect ratio and centers the result with an offset.
 */
package com.ixtenix.talkingfriends;

public final class ScreenScale {
    public static int designWidth = 176;
    public static int designHeight = 144;
    public static float designAspect = ((float) designWidth) / designHeight;
    public static int scaledHeight = designHeight;
    public static int scaledWidth = designWidth;
    public static int offsetY = 0;
    public static int offsetX = 0;

    // Fits the design area into the given aspect ratio and centers it.
    static void fitAspect(float aspect) {
        // Example: 16/9 (about 1.778) exceeds 176/144 (about 1.222), so height becomes 99 and
        // offsetY becomes 22. An aspect of 1.0 gives width 144 and offsetX 16; the untouched
        // dimension keeps its earlier value.
        if (designAspect < aspect) {
            scaledHeight = (int) (designWidth / aspect);
            offsetY = (designHeight - scaledHeight) / 2;
        } else {
            scaledWidth = (int) (designHeight * aspect);
            offsetX = (designWidth - scaledWidth) / 2;
        }
    }
}

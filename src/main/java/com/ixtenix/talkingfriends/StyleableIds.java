/*
 * Holds four fixed int arrays of attribute identifiers, built once in the static initializer:
 * seven in sizeAttrs, four in colorAttrs, eight in textAttrs and one in paddingAttrs.
 */
package com.ixtenix.talkingfriends;

public final class StyleableIds {
    public static final int[] colorAttrs;
    public static final int[] paddingAttrs;
    public static final int[] sizeAttrs;
    public static final int[] textAttrs;

    static {
        // The index assignments set the element order, and within each array the values are
        // consecutive.
        int[] iArr = new int[7];
        iArr[0] = 16842901;
        iArr[1] = 16842902;
        iArr[2] = 16842903;
        iArr[3] = 16842904;
        iArr[4] = 16842905;
        iArr[5] = 16842906;
        iArr[6] = 16842907;
        sizeAttrs = iArr;
        int[] iArr2 = new int[4];
        iArr2[0] = 2130771977;
        iArr2[1] = 2130771978;
        iArr2[2] = 2130771979;
        iArr2[3] = 2130771980;
        colorAttrs = iArr2;
        int[] iArr3 = new int[8];
        iArr3[0] = 2130771968;
        iArr3[1] = 2130771969;
        iArr3[2] = 2130771970;
        iArr3[3] = 2130771971;
        iArr3[4] = 2130771972;
        iArr3[5] = 2130771973;
        iArr3[6] = 2130771974;
        iArr3[7] = 2130771975;
        textAttrs = iArr3;
        // This single value falls between the textAttrs and colorAttrs ranges.
        paddingAttrs = new int[]{2130771976};
    }
}

package com.ixtenix.imageloader;

/**
 * Random numbers from the shared CommonUtils generator.
 */
public final class RandomUtils {
    private RandomUtils() {
    }

    /** A value in [0, n). */
    public static int nextInt(int n) {
        return CommonUtils.random.nextInt(n);
    }
}

/*
 * Holds a mutable rectangle as public position and size fields, all set by the one constructor.
 */
package com.ixtenix.imageloader;

/**
 * A rectangle in 320x480 design units.
 */
public class GeomRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public GeomRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}

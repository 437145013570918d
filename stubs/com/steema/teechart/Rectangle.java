/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart;

/** A rectangle in chart pixels. */
public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x; this.y = y; this.width = width; this.height = height;
    }
}

/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.drawing;

/** A point in chart pixels. */
public class Point {
    public int x;
    public int y;

    public Point(int x, int y) { this.x = x; this.y = y; }
}

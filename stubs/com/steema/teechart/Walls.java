/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart;

/** The left, bottom and back walls of the plot area. */
public class Walls {
    final Wall left = new Wall();
    final Wall bottom = new Wall();
    final Wall back = new Wall();

    public Wall getLeft() { return left; }

    public Wall getBottom() { return bottom; }

    public Wall getBack() { return back; }
}

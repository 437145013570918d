/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.drawing;

/** Colour of chart parts: an AWT colour with the names the callers use. */
public class Color extends java.awt.Color {
    private static final long serialVersionUID = 1L;

    public static final Color black = new Color(0, 0, 0);
    public static final Color BLACK = black;
    public static final Color white = new Color(255, 255, 255);
    public static final Color WHITE = white;
    public static final Color red = new Color(255, 0, 0);
    public static final Color blue = new Color(0, 0, 255);
    public static final Color cyan = new Color(0, 255, 255);
    public static final Color orange = new Color(255, 165, 0);
    public static final Color GRAY = new Color(128, 128, 128);

    public Color(int r, int g, int b) { super(r, g, b); }

    public Color(java.awt.Color c) { super(c.getRGB(), true); }

    public static Color fromArgb(int r, int g, int b) { return new Color(r, g, b); }
}

/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.drawing;

/** Drawing surface handed to paint listeners after the chart is painted. */
public interface IGraphics3D {
    ChartPen getPen();

    void moveTo(Point p);

    void lineTo(Point p);
}

/*
 * Draws a red polyline through stored points on a canvas inside the pane, inset by margins given
 * as percentages of the pane size. Points are added with addPoint and removed with clear; neither
 * call redraws, so callers must follow with drawPlot or onRedrawRequested. Resizes reach
 * layoutCanvas through the width and height listeners; it sizes and places the canvas and then
 * calls drawPlot. drawPlot maps the ranges set by setXRange and setYRange onto the canvas, with y
 * increasing upward.
 */
package com.Dalrarel.chart2;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;

import java.util.ArrayList;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;

public class PlotPane extends Pane
{
  public Rectangle frame = new Rectangle();

  /**
   * These margins are percentages of the pane's width or height, not pixels.
   */
  private double topMargin = 0;
  private double bottomMargin = 20;
  private double leftMargin = 10;
  private double rightMargin = 5;

  /**
   * Data ranges mapped onto the canvas; the setters keep max strictly above min, so drawPlot never
   * divides by zero.
   */
  private double minY = 0;
  private double maxY = 1;

  private double minX = 0;
  private double maxX = 1;

  private double stepX = 0;
  private double stepY = 0;

  /**
   * Points in insertion order; drawPlot joins each point to the next one.
   */
  private ArrayList<Point2> points = new ArrayList<Point2>();
  private ArrayList<Circle> markers = new ArrayList<Circle>();

  private Canvas canvas = new Canvas();
  private GraphicsContext graphics = canvas.getGraphicsContext2D();

  public PlotPane()
  {
    getChildren().addAll(canvas);

    // Listen for width changes
    this.widthProperty().addListener(new PlotWidthListener(this));

    // Listen for height changes
    this.heightProperty().addListener(new PlotHeightListener(this));
  }

  /**
   * Reversed bounds are swapped and equal bounds are widened by 1, so (5, 5) becomes 5..6. A step
   * of zero or less is replaced by 1. The plot is not redrawn here.
   */
  public void setYRange(double min, double max, double over)
  {
    if (min > max)
    {
      minY = max;
      maxY = min;
    } else if (min == max)
    {
      minY = min;
      maxY = minY + 1;
    } else
    {
      minY = min;
      maxY = max;
    }

    stepX = over;
    if (stepX <= 0)
      stepX = 1;

    updateYAxis();
  }

  private void updateYAxis()
  {

  }

  private void updateXAxis()
  {

  }

  public double getMaxX()
  {
    return maxX;
  }

  public double getMinX()
  {
    return minX;
  }

  public double getMaxY()
  {
    return maxY;
  }

  public double getMinY()
  {
    return minY;
  }

  /**
   * Uses the same bounds handling as setYRange for the x range; no redraw follows.
   */
  public void setXRange(double min, double max, double over)
  {
    if (min > max)
    {
      minX = max;
      maxX = min;
    } else if (min == max)
    {
      minX = min;
      maxX = minX + 1;
    } else
    {
      minX = min;
      maxX = max;
    }

    stepY = over;
    if (stepY <= 0)
      stepY = 1;

    updateXAxis();
  }

  /**
   * Example: a 500 by 300 pane gives a canvas at (50, 0) sized 425 by 240, leaving 25 pixels on
   * the right and 60 below.
   */
  public void layoutCanvas()
  {
    double plotHeight = getHeight();
    double plotWidth = getWidth();

    if ((plotWidth == 0) || (plotHeight == 0))
      return;

    // Define the rectangle we want to show the plot in.
    double x0 = plotWidth * leftMargin / 100.0;
    double y0 = plotHeight * topMargin / 100.0;
    double canvasWidth = plotWidth * (100.0 - leftMargin - rightMargin) / 100.0;
    double canvasHeight = plotHeight * (100.0 - topMargin - bottomMargin) / 100.0;

    canvas.setHeight(canvasHeight);
    canvas.setWidth(canvasWidth);
    canvas.relocate(x0, y0);

    drawPlot();
  }

  /**
   * Recomputes the same canvas size as layoutCanvas, so it assumes the canvas is already laid out
   * for the current pane size.
   */
  public void drawPlot()
  {
    double height = getHeight();
    double width = getWidth();

    if (((width == 0) || (height == 0)))
      return;

    // Define the rectangle we want to show the plot in.
    double x0 = width * leftMargin / 100.0;
    double y0 = height * topMargin / 100.0;
    double canvasWidth = width * (100.0 - leftMargin - rightMargin) / 100.0;
    double canvasHeight = height * (100.0 - topMargin - bottomMargin) / 100.0;

    // Clears the whole canvas area so earlier lines are erased before the redraw.
    graphics.clearRect(0, 0, canvasWidth, canvasHeight);
    graphics.setStroke(Color.RED);
    graphics.setLineWidth(3);

    for (int i = 1; i < points.size(); i++)
    {
      Point2 p0 = points.get(i - 1);
      Point2 p1 = points.get(i);

      // A segment is skipped if either end lies outside either range, so nothing is drawn past the
      // canvas. A single such point breaks the line on both sides of it.
      if ((p0.x < minX) || (p0.x > maxX))
        continue;

      if ((p1.x < minX) || (p1.x > maxX))
        continue;

      if ((p0.y < minY) || (p0.y > maxY))
        continue;

      if ((p1.y < minY) || (p1.y > maxY))
        continue;

      // The mapping is linear with y flipped: with both ranges 0..1 on a 425 by 240 canvas, the
      // point (0.5, 0.25) lands at (212.5, 180).
      graphics.strokeLine(
          ((p0.x - minX) / (maxX - minX) * canvasWidth),
          canvasHeight - ((p0.y - minY) / (maxY - minY) * canvasHeight),
          ((p1.x - minX) / (maxX - minX) * canvasWidth),
          canvasHeight - ((p1.y - minY) / (maxY - minY) * canvasHeight));
    }
  }

  /**
   * Empties the point list and hides all markers; the canvas keeps its last drawing until drawPlot
   * runs.
   */
  public void clear()
  {
    points.clear();
    for (int i = 0; i < markers.size(); i++)
    {
      markers.get(i).setVisible(false);
    }
  }

  public void addPoint(double x, double y)
  {
    Point2 p = new Point2(x, y);
    points.add(p);
  }

  public void handleSeriesAdded(String selectedName, ApplicationConfig config, ErrorLogger error, IniSettings settings)
  {
  }

  public void handleSeriesRemoved(String selectedName, ApplicationConfig config, ErrorLogger error, IniSettings settings)
  {

  }

  public void handleSeriesUpdated(String selectedName, ApplicationConfig config, ErrorLogger error, IniSettings settings)
  {

  }

  public void handleSeriesCleared(String selectedName, ApplicationConfig config, ErrorLogger error, IniSettings settings)
  {

  }

  public void acceptData(LabelFormatter format)
  {

  }

  /**
   * updateConfig is ignored, and a layout request also redraws.
   */
  public void onLayoutRequested(boolean updateConfig)
  {
    layoutCanvas();
  }

  /**
   * updateConfig is ignored; this redraws at the current canvas size without relaying out.
   */
  public void onRedrawRequested(boolean updateConfig)
  {
    drawPlot();
  }

  public void handleSeriesSelected(String selectedName, ApplicationConfig config, ErrorLogger error, IniSettings settings)
  {

  }
}

/*
 * Draws a circular gauge as a JavaFX pane. A band runs from the bottom-left of the dial over the
 * top to the bottom-right, split at the current value into a filled part and a remaining track. A
 * triangular needle marks the split point, with end ticks and min/max labels beside it. All shapes
 * are created once in the constructor, and only their coordinates are rewritten afterwards.
 * updateLayout runs on every width or height change, after setValue, and after setLabels or
 * setRange when their update flag is true; it computes center, radius and split angle and hands
 * them to updateArc and updateNeedle, which overwrite path elements by index.
 */
package com.Dalrarel.chart2;

import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.Circle;
import javafx.scene.shape.FillRule;
import javafx.scene.shape.Line;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

public class DialGauge extends Pane
{
  /**
   * Drawn at the full dial radius; the value and track bands lie inside it, between 0.8 and 0.9 of
   * that radius.
   */
  public Circle outerCircle = new Circle();
  public Circle hubCircle = new Circle();
  public Path valueArc = new Path();
  public Path trackArc = new Path();
  public Path needlePath = new Path();
  public Line startTick = new Line();
  public Line endTick = new Line();

  public Label minLabel = new Label();
  public Label maxLabel = new Label();

  /**
   * Current reading, kept within minValue..maxValue by both setValue and setRange.
   */
  private double value = 0.8;
  private double maxValue = 1.0;
  private double minValue = 0.0;
  /**
   * Pixels left between the dial and the nearer pane edge; also used as the x position of
   * maxLabel.
   */
  private double margin = 10;

  /**
   * Fractions of the dial radius for the two edges of each band, so a band lies between 0.8 and
   * 0.9 of the radius.
   */
  private double outerRatio = 0.8;
  private double innerRatio = 0.9;

  /**
   * Degrees left empty on each side of straight down (270°), so the dial covers 360 - 2*30 = 300
   * degrees.
   */
  private double gapAngle = 30;

  /**
   * Fixed pixel radius, not scaled with the dial.
   */
  private double hubRadius = 20;

  /**
   * Base corners of the needle sit this many degrees either side of the direction opposite the
   * tip, at needleLength times the radius from the center.
   */
  private double needleSpread = 10;
  private double needleLength = 0.3;

  public DialGauge()
  {
    // updateArc reads these elements back by index and casts them, so this order must not change:
    // outer start, outer arc, restart, line to inner edge, inner arc, line back out.
    valueArc.setFillRule(FillRule.EVEN_ODD);
    valueArc.getElements().addAll(new MoveTo(), new ArcTo(), new MoveTo(), new LineTo(), new ArcTo(),
        new LineTo());

    trackArc.setFillRule(FillRule.EVEN_ODD);
    trackArc.getElements().addAll(new MoveTo(), new ArcTo(), new MoveTo(), new LineTo(), new ArcTo(),
        new LineTo());

    needlePath.setFillRule(FillRule.EVEN_ODD);
    // Tip, two base corners, then back to the tip.
    needlePath.getElements().addAll(new MoveTo(), new LineTo(), new LineTo(), new LineTo());

    // Children paint in this order, so the hub and needle cover the bands and the labels go on
    // top.
    getChildren().addAll(
        outerCircle,
        valueArc, trackArc,
        startTick, endTick,
        hubCircle, needlePath,
        minLabel, maxLabel);

    maxLabel.setStyle("-fx-alignment: bottom-right");
    minLabel.setStyle("-fx-alignment: bottom-left");

    // Listen for widget width changes
    this.widthProperty().addListener(new DialWidthListener(this));

    // Listen for widget height changes
    this.heightProperty().addListener(new DialHeightListener(this));
  }

  /**
   * The text changes at once; with update false, positions are recomputed only on the next resize
   * or setValue.
   */
  public void setLabels(String minL, String maxL, boolean update)
  {
    minLabel.setText(minL);
    maxLabel.setText(maxL);

    if (update)
      updateLayout();
  }

  public void setRange(double min, double max, boolean update)
  {
    // Reversed bounds are swapped, so minValue never exceeds maxValue.
    if (max <= min)
    {
      minValue = max;
      maxValue = min;
    } else
    {
      maxValue = max;
      minValue = min;
    }

    // The stored value is clamped into the new range, so the gauge cannot draw past either end.
    if (value < minValue)
      value = minValue;

    if (value > maxValue)
      value = maxValue;

    if (update)
      updateLayout();
  }

  /**
   * Set the fill value for the gauge. This specifies how much of the gauge is filled in.
   * 
   * @param v
   *          Input value
   */
  public void setValue(double v)
  {
    value = v;
    if (value < minValue)
      value = minValue;

    if (value > maxValue)
      value = maxValue;

    updateLayout();
  }

  /**
   * Rewrites a six-element band between radius*outerRatio and radius*innerRatio, from angle from
   * to angle to, in degrees counter-clockwise from the positive x axis with y flipped for screen
   * coordinates. The first move and arc trace one edge; the second move starts the outline: across
   * at from, the other arc to to, then back across at to. angle is the span in degrees.
   */
  private void updateArc(Path p, double x, double y, double rad, double from, double to, double angle)
  {
    {
      MoveTo move = (MoveTo) p.getElements().get(0);
      move.setX(x + (rad * outerRatio * Math.cos(Math.toRadians(from))));
      move.setY(y - (rad * outerRatio * Math.sin(Math.toRadians(from))));
    }

    {
      ArcTo arc = (ArcTo) p.getElements().get(1);
      arc.setX((x + (rad * outerRatio * Math.cos(Math.toRadians(to)))));
      arc.setY((y - (rad * outerRatio * Math.sin(Math.toRadians(to)))));
      // Spans over 180 degrees need the large-arc flag, or the arc would take the short way round
      // the circle.
      arc.setLargeArcFlag(angle > 180 ? true : false);
      arc.setRadiusX(rad * outerRatio);
      arc.setRadiusY(rad * outerRatio);
    }

    {
      MoveTo move = (MoveTo) p.getElements().get(2);
      move.setX((x + (rad * outerRatio * Math.cos(Math.toRadians(from)))));
      move.setY((y - (rad * outerRatio * Math.sin(Math.toRadians(from)))));
    }

    {
      LineTo line = (LineTo) p.getElements().get(3);
      line.setX(x + (rad * innerRatio * Math.cos(Math.toRadians(from))));
      line.setY(y - (rad * innerRatio * Math.sin(Math.toRadians(from))));
    }

    {
      ArcTo arc = (ArcTo) p.getElements().get(4);
      arc.setLargeArcFlag(angle > 180 ? true : false);
      arc.setX((x + (rad * innerRatio * Math.cos(Math.toRadians(to)))));
      arc.setY((y - (rad * innerRatio * Math.sin(Math.toRadians(to)))));
      arc.setRadiusX(rad * innerRatio);
      arc.setRadiusY(rad * innerRatio);
    }

    {
      LineTo line = (LineTo) p.getElements().get(5);
      line.setX(x + (rad * outerRatio * Math.cos(Math.toRadians(to))));
      line.setY(y - (rad * outerRatio * Math.sin(Math.toRadians(to))));
    }
  }

  /**
   * Puts the tip at full radius along angle a and two base corners at rad*needleLength,
   * needleSpread degrees either side of a+180. Example: a=0 puts the corners at 190 and 170
   * degrees, so the needle points right with its base behind the hub.
   */
  private void updateNeedle(double x, double y, double rad, double a)
  {
    {
      MoveTo move = (MoveTo) needlePath.getElements().get(0);
      move.setX(x + rad * Math.cos(Math.toRadians(a)));
      move.setY((y - rad * Math.sin(Math.toRadians(a))));
    }

    double a0 = a + 180 + needleSpread;
    // Keeps the angle within 0..360; cos and sin give the same point either way.
    if (a0 > 360)
      a0 -= 360;

    double a1 = a + 180 - needleSpread;
    if (a1 > 360)
      a1 -= 360;

    {
      LineTo line = (LineTo) needlePath.getElements().get(1);
      line.setX(x + rad * needleLength * Math.cos(Math.toRadians(a0)));
      line.setY(y - rad * needleLength * Math.sin(Math.toRadians(a0)));
    }

    {
      LineTo line = (LineTo) needlePath.getElements().get(2);
      line.setX(x + rad * needleLength * Math.cos(Math.toRadians(a1)));
      line.setY(y - rad * needleLength * Math.sin(Math.toRadians(a1)));
    }

    {
      // Ends back at the tip so the outline is closed for filling.
      LineTo line = (LineTo) needlePath.getElements().get(3);
      line.setX(x + rad * Math.cos(Math.toRadians(a)));
      line.setY((y - rad * Math.sin(Math.toRadians(a))));
    }
  }

  /**
   * Recomputes every shape from the current size and value; a zero width or height returns early
   * and leaves the shapes as they were. w holds the height and h the width, so centerX is half the
   * width.
   */
  protected void updateLayout()
  {
    double w = getHeight();
    double h = getWidth();

    if (h == 0 || w == 0)
      return;

    double centerX = h / 2;
    double centerY = w / 2;

    outerCircle.setCenterX(centerX);
    outerCircle.setCenterY(centerY);
    // The radius is the smaller half-dimension less margin. Example: width 300 and height 200 give
    // center (150, 100) and radius min(140, 90) = 90.
    double radius = (h / 2) - margin;
    if (((w / 2) - margin) < radius)
      radius = (w / 2) - margin;

    outerCircle.setRadius(radius);

    hubCircle.setCenterX(centerX);
    hubCircle.setCenterY(centerY);
    hubCircle.setRadius(hubRadius);

    {
      // The value band starts at 240° (bottom-left) and runs clockwise by frac*300 degrees.
      // Example: value 0.8 in 0..1 gives len 240 and a1 = 0, so the band ends pointing right; an
      // end below 0 wraps by adding 360.
      double arcLength = 360.0 - (2 * gapAngle);
      double frac = (value - minValue) / (maxValue - minValue);
      double len = frac * arcLength;
      double a0 = 270 - gapAngle;
      double a1 = a0 - len;
      if (a1 < 0)
        a1 += 360;

      updateArc(valueArc, centerX, centerY, radius, a1, a0, len);

      // The tick runs from the 0.9 band edge out to the full radius at the fixed start angle,
      // marking the minimum end.
      startTick.setStartX(centerX + (radius * innerRatio * Math.cos(Math.toRadians(a0))));
      startTick.setStartY(centerY - (radius * innerRatio * Math.sin(Math.toRadians(a0))));
      startTick.setEndX(centerX + (radius * Math.cos(Math.toRadians(a0))));
      startTick.setEndY(centerY - (radius * Math.sin(Math.toRadians(a0))));
    }

    {
      // The track covers the remaining fraction counter-clockwise from 300° (bottom-right), so its
      // end a1 meets the value band's end. Example: value 0.8 gives len 60 and a1 = 360, wrapped
      // to 0, the same angle as above; the needle is placed at that angle.
      double frac = (1.0 - ((value - minValue) / (maxValue - minValue)));
      double arcLength = 360.0 - (2 * gapAngle);
      double len = frac * arcLength;
      double a0 = 270 + gapAngle;
      double a1 = a0 + len;
      if (a1 >= 360)
        a1 -= 360;

      updateArc(trackArc, centerX, centerY, radius, a0, a1, len);
      updateNeedle(centerX, centerY, radius, a1);

      endTick.setStartX(centerX + (radius * innerRatio * Math.cos(Math.toRadians(a0))));
      endTick.setStartY(centerY - (radius * innerRatio * Math.sin(Math.toRadians(a0))));
      endTick.setEndX(centerX + (radius * Math.cos(Math.toRadians(a0))));
      endTick.setEndY(centerY - (radius * Math.sin(Math.toRadians(a0))));
    }

    // spare is the horizontal gap between the dial edge and the pane edge, and the labels are
    // hidden when it is 2 pixels or less. Example: width 300 and radius 90 give 60, so minLabel
    // sits at x 240 and maxLabel at x 10, each 60 by 90 and starting at the center's height.
    double spare = (h / 2) - radius;
    minLabel.setVisible(spare <= 2 ? false : true);
    maxLabel.setVisible(spare <= 2 ? false : true);
    minLabel.setPrefSize(spare, radius);
    minLabel.resizeRelocate(centerX + radius, centerY, spare, radius);
    maxLabel.setPrefSize(spare, radius);
    maxLabel.resizeRelocate(margin, centerY, spare, radius);
  }
}

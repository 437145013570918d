/*
 * Draws a single unfilled rectangle outline inside a pane, sized and placed as percentages of the
 * pane. Each setter stores its value and calls layoutBand, and the width and height listeners call
 * it again on resize. As a result, the band always tracks the current pane size.
 */
package com.Dalrarel.chart2;

import com.Dalrarel.chart.ColorUtil;

import java.awt.Color;

import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;

public class RangeBandPane extends Pane
{
  private Color color = Color.BLACK;
  private double widthPercent = 100.0D;
  private double offsetPercent = 0.0D;
  private double heightPercent = 100.0D;
  private Rectangle band = new Rectangle();

  public RangeBandPane() {
    getChildren().add(this.band);
    widthProperty().addListener(new RangeBandWidthListener(this));
    heightProperty().addListener(new RangeBandHeightListener(this));
  }

  public void setColor(Color color) {
    this.color = color;
    layoutBand();
  }

  public void setOffsetPercent(double offset) {
    this.offsetPercent = offset;
    layoutBand();
  }

  public void setWidthPercent(double widthPercent) {
    this.widthPercent = widthPercent;
    layoutBand();
  }

  public void setHeightPercent(double heightPercent) {
    this.heightPercent = heightPercent;
    layoutBand();
  }

  public void layoutBand()
  {
    double width = getWidth() * this.widthPercent / 100.0D;
    double height = getHeight() * this.heightPercent / 100.0D;
    // offsetPercent places the band's centre. For a 200-wide pane with widthPercent 50, offset 10
    // gives x = 20 - 50 = -30, which is clamped to 0. Offset 95 gives x = 140, which is pulled
    // back to 100 so the right edge stays at 200.
    double x = this.offsetPercent / 100.0D * getWidth() - width / 2.0D;
    if (x < 0.0D) {
      x = 0.0D;
    }
    if (x + width > getWidth()) {
      x = getWidth() - width;
    }
    double y = (getHeight() - height) / 2.0D;

    this.band.setStroke(ColorUtil.toFxColor(this.color));
    this.band.setStrokeWidth(4.0D);
    this.band.setStrokeType(StrokeType.INSIDE);
    this.band.setFill(null);
    this.band.setHeight(height);
    this.band.setWidth(width);

    this.band.resizeRelocate(x, y, width, height);
  }
}

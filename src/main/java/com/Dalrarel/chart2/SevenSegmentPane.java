/*
 * Draws a number as seven-segment digits on a canvas sized to the pane. setValue stores the number
 * and calls redraw when it differs from the last value drawn, and the width and height listeners
 * also call redraw. redraw formats the value with format, takes the decimal point out of the
 * string and draws it as a small triangle. It then sizes one cell per remaining character, centers
 * the row, and draws each segment that SEGMENTS lights as a filled and outlined hexagon.
 */
package com.Dalrarel.chart2;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

import java.util.Locale;

public class SevenSegmentPane extends Pane
{
    /////////////////////////////////////////////////////////////////////

    private Canvas          canvas      = new Canvas();

    private GraphicsContext gc          = canvas.getGraphicsContext2D();

    private double          value       = 8;

    /**
     * Value of the most recent redraw that got past the size check; setValue skips redrawing when
     * the new value equals it.
     */
    private double          lastValue   = 2.3984787234781E07;

    /**
     * Pattern for String.format; a pattern containing F or f gets the double value, any other gets
     * the value cast to int.
     */
    private String          format      = "%d";

    /**
     * One row per glyph and one column per segment, in the order redraw draws them: top, upper
     * left, upper right, middle, lower left, lower right, bottom. Rows 0 to 9 are digits, 10
     * lights only the middle bar and 11 is blank.
     */
    int[][]                 SEGMENTS    = { { 1, 1, 1, 0, 1, 1, 1 }, // 0
                                                                     { 0, 0, 1, 0, 0, 1, 0 }, // 1
                                                                     { 1, 0, 1, 1, 1, 0, 1 }, // 2
                                                                     { 1, 0, 1, 1, 0, 1, 1 }, // 3
                                                                     { 0, 1, 1, 1, 0, 1, 0 }, // 4
                                                                     { 1, 1, 0, 1, 0, 1, 1 }, // 5
                                                                     { 1, 1, 0, 1, 1, 1, 1 }, // 6
                                                                     { 1, 0, 1, 0, 0, 1, 0 }, // 7
                                                                     { 1, 1, 1, 1, 1, 1, 1 }, // 8
                                                                     { 1, 1, 1, 1, 0, 1, 0 }, // 9
                                                                     { 0, 0, 0, 1, 0, 0, 0 }, // - , 10
                                                                     { 0, 0, 0, 0, 0, 0, 0 }, // ' ', 11
                                                       };
    /////////////////////////////////////////////////////////////////////
    public SevenSegmentPane()
    {
        this.getChildren().add(canvas);

        widthProperty().addListener(new SegmentWidthListener(this));
        heightProperty().addListener(new SegmentHeightListener(this));
    }

    // //////////////////////////////////////////////////////////////
    public void setValue(double value)
    {
        this.value = value;
        // Setting the same value again draws nothing new; because redraw records lastValue only
        // after its size check, a value set while the pane has no size does not count as drawn.
        if (value != lastValue)
            redraw();
    }

    // //////////////////////////////////////////////////////////////
    public void setFormat(String format)
    {
        // Does not redraw, so the new format shows at the next redraw; a pattern without % falls
        // back to %d.
        this.format = format;
        if (format.indexOf("%") < 0)
            this.format = "%d";
    }

    // //////////////////////////////////////////////////////////////
    public void redraw()
    {
        double height = getHeight();
        double width = getWidth();
        if (height == 0. || width == 0.0)
        {
            return;
        }
        canvas.setWidth(width);
        canvas.setHeight(height);

        // Clears first because every segment is painted over the previous frame.
        gc.clearRect(0, 0, width, height);
        gc.setFill(Color.RED);
        gc.setStroke(Color.BLACK);
        // This width applies to the frame and to the outline of each segment and of the point.
        gc.setLineWidth(5.);

        double marginX = 0.05;
        double marginY = 0.00;

        // Frame inset by 5 percent of the width on each side, at full height.
        gc.strokeRect(width * marginX, height * marginY, width * (1.0 - 2.0 * marginX), height * (1.0 - 2.0 * marginY));

        String s;
        lastValue = value;

        // Locale.ROOT keeps the decimal separator a period, which the loop below looks for; the
        // int cast is needed because %d rejects a double, and it truncates toward zero, so 2.9
        // shows as 2.
        if (format.indexOf("F") >= 0 || format.indexOf("f") >= 0)
            s = String.format(Locale.ROOT, format, value);
        else
            s = String.format(format, (int) value);

        // remove the decimal point if any, remembering its position
        int dotIndex = -1;
        // Example: 12.5 becomes 125 with dotIndex 2, the cell where the 5 is drawn.
        for (int k = 0; k < s.length(); k++)
        {
            if (s.charAt(k) == '.')
            {
                dotIndex = k;
                s = s.substring(0, k) + s.substring(k + 1);
            }
        }

        // height is truncated to whole pixels before the cell sizes are derived from it.
        height = (int) height;
        double half = height / 2.;

        LinearGradient redGradient = new LinearGradient(0, 0, 1, 1, true, CycleMethod.REFLECT, new Stop(0, Color.DARKGRAY), new Stop(1, new Color(0.6352941176470588, 0.16470588235294117, 0.16470588235294117, 1)));

        // Every segment and the point are filled with a reflected diagonal gradient in
        // proportional coordinates, from dark gray to a fixed opaque color.
        gc.setFill(redGradient);

        double xM = 8;
        double thick = 20;
        // Cell width leaves room for 8 characters; longer strings split the width evenly instead.
        double wt = width / 8;
        if (s.length() > 8)
        {
            wt = (int) (width / s.length());                  // shrink a bit for lots of digits
        }

        // Cells are capped at half the height; a narrower cell shrinks the digit height to twice
        // its width, and hshift centers it vertically. Example: width 400, height 300 and three
        // characters give wt 50, height 100 and hshift 100.
        if (wt > height / 2)
            wt = height / 2;
        double hshift = 0.;
        if (wt < height / 2)
        {
            double newH = 2 * wt;
            hshift = (height - newH) / 2;
            height = newH;
        }

        // Thickness and inset scale with the cell, keeping the default ratio of 8 to 20: wt 50
        // gives thick 12.5 and xM 5.
        if (thick > wt / 4)
        {
            thick = wt / 4;
            xM = thick * 8 / 20;
        }
        // Center the string.
        double wshift = (width - wt * s.length()) / 2;
        // Row width; in the example wshift is (400 - 150) / 2 = 125.
        double wall = wt * s.length();
        // Draw the decimal point if any
        if (dotIndex > -1)
        {
            // The point sits on the left edge of cell dotIndex, between the digit before the dot
            // and the one after it.
            double xStart = wt * dotIndex;
            double[] xp =
            { xStart, xStart + xM + thick / 2, xStart - xM - thick / 2 };
            for (int k = 0; k < xp.length; k++)
            {
                xp[k] += wshift;
            }
            // An upward triangle above the bottom inset: base at height - xM, apex thick higher,
            // half width xM + thick / 2 (11.25 in the example).
            double[] yp =
            { height - xM - thick, height - xM, height - xM };

            for (int k = 0; k < xp.length; k++)
            {
                yp[k] += hshift;
            }
            gc.fillPolygon(xp, yp, xp.length);
            gc.strokePolygon(xp, yp, xp.length);
        }

        // Cells are filled from the right, but xStart below works out to wt * k, so the order does
        // not change where a character lands.
        for (int k = s.length() - 1; k >= 0; k--)
        {
            if (s.charAt(k) == '.')
                continue;

            double xStart = wall - wt * (s.length() - k);
            int index = 11;

            // - and : both show the middle bar; any character other than these, a space or a
            // single digit makes parseInt throw NumberFormatException.
            if (s.charAt(k) == '-' || s.charAt(k) == ':')
                index = 10;
            else if (s.charAt(k) == ' ')
                index = 11;
            else
            {
                index = Integer.parseInt(s.substring(k, k + 1));
            }
            // Top bar: a hexagon with pointed ends, inset xM from the cell edges.
            if (SEGMENTS[index][0] > 0)
            {
                double[] xp =
                { xM + thick / 2, xM + thick, wt - thick - xM, wt - thick / 2 - xM, wt - thick - xM, xM + thick };
                for (int m = 0; m < xp.length; m++)
                    xp[m] += xStart + wshift;
                double[] yp =
                { xM + thick / 2, xM, xM, xM + thick / 2, xM + thick, xM + thick };
                for (int m = 0; m < xp.length; m++)
                    yp[m] += hshift;
                gc.fillPolygon(xp, yp, xp.length);
                gc.strokePolygon(xp, yp, xp.length);
            }
            // Upper left: a vertical hexagon from just below the top bar down to the middle line.
            if (SEGMENTS[index][1] > 0)
            {
                double[] xp =
                { xM + thick / 2, xM + thick, xM + thick, xM + thick / 2, xM, xM };
                for (int m = 0; m < xp.length; m++)
                    xp[m] += xStart + wshift;
                double[] yp =
                { xM + thick / 2, xM + thick, height / 2 - thick / 2, height / 2, height / 2 - thick / 2, xM + thick };
                for (int m = 0; m < xp.length; m++)
                    yp[m] += hshift;
                gc.fillPolygon(xp, yp, xp.length);
                gc.strokePolygon(xp, yp, xp.length);
            }
            // Upper right: mirror of the upper left, inset xM from the right edge of the cell.
            if (SEGMENTS[index][2] > 0)
            {
                double[] xp =
                { wt - xM - thick / 2, wt - xM, wt - xM, wt - xM - thick / 2, wt - xM - thick, wt - xM - thick };
                for (int m = 0; m < xp.length; m++)
                    xp[m] += xStart + wshift;
                double[] yp =
                { xM + thick / 2, xM + thick, height / 2 - thick / 2, height / 2, height / 2 - thick / 2, xM + thick };
                for (int m = 0; m < xp.length; m++)
                    yp[m] += hshift;
                gc.fillPolygon(xp, yp, xp.length);
                gc.strokePolygon(xp, yp, xp.length);
            }
            // Middle bar, centered on height / 2.
            if (SEGMENTS[index][3] > 0)
            {
                double[] xp =
                { xM + thick / 2, xM + thick, wt - thick - xM, wt - thick / 2 - xM, wt - thick - xM, xM + thick };
                for (int m = 0; m < xp.length; m++)
                    xp[m] += xStart + wshift;
                double[] yp =
                { height / 2, height / 2 - thick / 2, height / 2 - thick / 2, height / 2, height / 2 + thick / 2, height / 2 + thick / 2 };
                for (int m = 0; m < xp.length; m++)
                    yp[m] += hshift;
                gc.fillPolygon(xp, yp, xp.length);
                gc.strokePolygon(xp, yp, xp.length);
            }
            // Lower left: from the middle line down to just above the bottom bar.
            if (SEGMENTS[index][4] > 0)
            {
                double[] xp =
                { xM + thick / 2, xM + thick, xM + thick, xM + thick / 2, xM, xM };
                for (int m = 0; m < xp.length; m++)
                    xp[m] += xStart + wshift;
                double[] yp =
                { height / 2, height / 2 + thick / 2, height - xM - thick, height - xM - thick / 2, height - xM - thick, height / 2 + thick / 2 };
                for (int m = 0; m < xp.length; m++)
                    yp[m] += hshift;
                gc.fillPolygon(xp, yp, xp.length);
                gc.strokePolygon(xp, yp, xp.length);
            }
            // Lower right: mirror of the lower left.
            if (SEGMENTS[index][5] > 0)
            {
                double[] xp =
                { wt - xM - thick / 2, wt - xM, wt - xM, wt - xM - thick / 2, wt - xM - thick, wt - xM - thick };
                for (int m = 0; m < xp.length; m++)
                    xp[m] += xStart + wshift;
                double[] yp =
                { height / 2, height / 2 + thick / 2, height - xM - thick, height - xM - thick / 2, height - xM - thick, height / 2 + thick / 2 };
                for (int m = 0; m < xp.length; m++)
                    yp[m] += hshift;
                gc.fillPolygon(xp, yp, xp.length);
                gc.strokePolygon(xp, yp, xp.length);
            }
            // Bottom bar, its lower edge at height - xM.
            if (SEGMENTS[index][6] > 0)
            {
                double[] xp =
                { xM + thick / 2, xM + thick, wt - thick - xM, wt - thick / 2 - xM, wt - thick - xM, xM + thick };
                for (int m = 0; m < xp.length; m++)
                    xp[m] += xStart + wshift;
                double[] yp =
                { height - xM - thick / 2, height - xM - thick, height - xM - thick, height - xM - thick / 2, height - xM, height - xM };
                for (int m = 0; m < xp.length; m++)
                    yp[m] += hshift;
                gc.fillPolygon(xp, yp, xp.length);
                gc.strokePolygon(xp, yp, xp.length);
            }
        }
        return;
    }
}
/////////////////////////////////////////////////////////////////////

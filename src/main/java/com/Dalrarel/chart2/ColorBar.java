/*
 * Paints a bar of colored segments plus one marker onto a canvas that fills the pane. Every setter
 * stores its value and calls redraw, and the width and height listeners call redraw again on
 * resize, so settings made before the pane has a size take effect once it is laid out. Segment
 * sizes are percents of the bar length, laid end to end. The marker sits at the position of value
 * between min and max.
 */
package com.Dalrarel.chart2;

import com.Dalrarel.chart.ColorUtil;

import java.awt.Color;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;

public class ColorBar extends Pane
{
    /////////////////////////////////////////////////////////////////////

    private Color[]           segmentColors   = null;
    private Color             markerColor     = null;
    /**
     * Percent of bar length per segment, matched to segmentColors by index; a color with no entry
     * here is drawn with size 0.
     */
    private int[]             segmentSizes    = null;

    private int                  orientation;
    private double            min;
    private double            max;
    private double            value;
    /**
     * Marker thickness as a percent of the bar length along the orientation axis.
     */
    private double markerWidth;

    private Canvas           canvas       = new Canvas();
    private GraphicsContext  gc           = canvas.getGraphicsContext2D();

    /////////////////////////////////////////////////////////////////////
    public ColorBar()
    {
        this.getChildren().add(canvas);

        widthProperty().addListener(new ColorBarWidthListener(this));
        heightProperty().addListener(new ColorBarHeightListener(this));
    }

    /////////////////////////////////////////////////////////////////////
    public void setSegmentColors(Color[] colors)
    {
       // colors must be non-null; its references are copied into a new array, so later changes to
       // the caller's array do not reach the bar until this is called again.
       segmentColors = new Color[colors.length];

       int ix = 0;
       for( int k = 0; k < colors.length; k++ )
          segmentColors[k] = colors[ix++];

      redraw();
    }

    /////////////////////////////////////////////////////////////////////
    public void setSegmentSizes(int[] sizes)
    {
       if( sizes == null )
       {
          segmentSizes = null;
          return;
       }

       segmentSizes = new int[sizes.length];

       int ix = 0;
       for( int k = 0; k < sizes.length; k++ )
          segmentSizes[k] = sizes[ix++];

       redraw();
    }

    /////////////////////////////////////////////////////////////////////
    public void setMarkerColor(Color color)
    {
       markerColor = color;
       redraw();
    }

    /////////////////////////////////////////////////////////////////////
    public void setOrientation(int direction)
    {
       orientation = direction;
       redraw();
    }

    /////////////////////////////////////////////////////////////////////
    public void setValue(double v)
    {
       value = v;
       redraw();
    }

    /////////////////////////////////////////////////////////////////////
    public void setMin(double val)
    {
       min = val;
       redraw();
    }

    /////////////////////////////////////////////////////////////////////
    public void setMax(double val)
    {
       max = val;
       redraw();
    }

    /////////////////////////////////////////////////////////////////////
    public void setMarkerWidth( double wid )
    {
       markerWidth = wid;
       redraw();
    }

    /////////////////////////////////////////////////////////////////////
    public void redraw()
    {
        // A pane with no size yet has nothing to draw; the size listeners call back here once it
        // gets one.
        if(getHeight() == 0. || getWidth() == 0.0)
            return;

        // The canvas is resized to the pane on every draw so it follows resizing.
        canvas.setWidth(getWidth());
        canvas.setHeight(getHeight());
        canvas.relocate(0, 0);

        int x = 0;
        int y = 0;
        int w = (int) getWidth();
        int hgt = (int) getHeight();

        int k;
        int size = 0;
        double spare = 0.;
        double spare1 = 0.;
        double spare2 = 0.;

        // Running percent offset: horizontal segments grow rightwards from 0, vertical ones grow
        // upwards from 100, so the first vertical segment sits at the bottom.
        double start;

        // orientation 0 lays the segments out horizontally, anything else vertically
        if( orientation == 0 )
           start = 0;
        else
           start = 100.;

        if( segmentColors == null )
           return;

        for( k = 0; k < segmentColors.length; k++ )
        {
           if( segmentSizes != null )
              if( k < segmentSizes.length )
                 size = segmentSizes[k];
              else
                 size = 0;

           gc.setFill(ColorUtil.toFxColor(segmentColors[k]));

           if( orientation == 0 )
           {
              gc.fillRect((int)(x + w * (start / 100.)), y, (int)(w * ((double) size  / 100.)), hgt);
              start = start + size;
           }
           else
           {
              // Example: hgt 200 and sizes {30, 70}: the first segment fills y 140..200, start
              // becomes 70, then the second fills y 0..140.
              gc.fillRect(x, y + (int)(hgt * ((start - size) / 100.)), w, (int)(hgt * ((double) size  / 100.)));
              start = start - size;
           }
        }

        gc.setFill(ColorUtil.toFxColor(markerColor));

        // ratio is 0 at min and 1 at max; min 0, max 10 and value 5 give 0.5.
        double ratio = (value - min) / (max - min);

        if( orientation == 0 )
        {
           double width = markerWidth / (double) 100 * w;

           int pos = (int)(x + w * ratio);

           int start1 = (int)(pos - width / 2);

           // The marker is centered on the value position: w 200, markerWidth 4 and ratio 0.5 give
           // a width of 8 filling x 96..104.
           gc.fillRect((int) (x + w * ratio - width / 2), y, width, hgt);
        }
        else
        {
           double width = markerWidth / (double) 100 * hgt;

           // 1 - ratio flips the axis so larger values sit higher, matching the upward growth of
           // the vertical segments.
           gc.fillRect(x, (int)((int)(y + hgt * (1. - ratio)) - width / 2), w, width);
        }
   }
  /////////////////////////////////////////////////////////////////////
}

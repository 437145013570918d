/*
 * Lays out a vertical slider made of two rectangles and a handle centered in the pane, with two
 * labels stacked to its right. The handle position follows value between min and max; setRange and
 * setValue clamp value into that range. Any change, a resize seen by the two listeners, or a new
 * bar width runs updateLayout, which recomputes every position from the current pane size.
 * setRange and setLabels can defer that pass through their redraw flag, so several calls share one
 * layout.
 */
package com.Dalrarel.chart2;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

public class RangeSlider extends Pane
{
    /////////////////////////////////////////////////////////////////////
    public Rectangle lowerRect    = new Rectangle();

    public Rectangle upperRect    = new Rectangle();

    public Rectangle handle       = new Rectangle();

    public Label     topLabel     = new Label();

    public Label     bottomLabel  = new Label();

    /**
     * Holds only the rectangles; the labels get their own visibility rule in updateLayout.
     */
    private Node[]   parts        =
                                  { lowerRect, upperRect, handle };

    private double   value        = 0.;

    private double   max          = 1.;

    private double   min          = 0.;

    private double   padding      = 10;

    private double   barWidth     = 50;

    private double   handlePadding   = 10;

    /**
     * Handle thickness; it is taken out of the travel so the handle stays inside the padded area.
     */
    private double   handleHeight   = 10;

    private double   labelGap = 20;

    ///////////////////////////////////////////////////////////////////////
    public RangeSlider()
    {
        getChildren().addAll(lowerRect, upperRect, handle, topLabel, bottomLabel );

        topLabel.setStyle("-fx-alignment: top-left");
        bottomLabel.setStyle("-fx-alignment: bottom-left");
        
        widthProperty().addListener(new RangeWidthListener(this));
        heightProperty().addListener(new RangeHeightListener(this));
    }

    // ////////////////////////////////////////////////////////////////////////////
    private void setPartsVisible(boolean visible)
    {
        for (int k = 0; k < parts.length; k++)
            parts[k].setVisible(visible);
    }

    // ////////////////////////////////////////////////////////////////////////////
    public void setBarWidth(double width)
    {
        barWidth = width;
        updateLayout();
    }

    // ////////////////////////////////////////////////////////////////////////////
    public void setRange(double value1, double value2, boolean redraw)
    {
        // The arguments may come in either order; the smaller one becomes min.
        if (value2 <= value1)
        {
            min = value2;
            max = value1;
        }
        else
        {
            max = value2;
            min = value1;
        }

        // value is clamped so it stays inside the new range.
        if (value < min)
            value = min;

        if (value > max)
            value = max;

        if (redraw)
            updateLayout();
    }

    // ////////////////////////////////////////////////////////////////////////////
    public void setLabels(String topText, String bottomText, boolean redraw)
    {
        topLabel.setText(topText);
        bottomLabel.setText(bottomText);

        if (redraw)
            updateLayout();
    }

    // ////////////////////////////////////////////////////////////////////
    public void setValue(double value)
    {
        this.value = value;

        if (this.value < min)
            this.value = min;

        if (this.value > max)
            this.value = max;

        updateLayout();
    }

    // ////////////////////////////////////////////////////////////////////
    protected void updateLayout()
    {
        // The rectangles start hidden and are shown only after the size checks pass, so a pane
        // that is too small shows none of them.
        setPartsVisible(false);

        double height = getHeight();
        double width = getWidth();

        if (width == 0. || height == 0.)
            return;

        // h is the travel of the handle: height 220 with padding 10 and handleHeight 10 gives 190.
        double h = height - handleHeight - 2 * padding;

        if (h <= 0.)
            return;

        // The handle is barWidth plus handlePadding on each side, so it must fit across the pane.
        if (barWidth + 2 * handlePadding > width)
            return;

        setPartsVisible(true);

        // With h 190 and value 0.25 in 0..1, upperHeight is 47.5 and lowerHeight 142.5.
        double upperHeight = h * (value - min) / (max - min);
        double lowerHeight = h - upperHeight;

        if (lowerHeight < 0.)
            lowerHeight = 0.;

        // Each rectangle is hidden when the height it is given below is zero.
        lowerRect.setVisible(!(upperHeight <= 0.));
        upperRect.setVisible(!(lowerHeight <= 0.));
        
        // Label width: from the center, skip half the bar, the handle overhang and one gap, and
        // keep a second gap at the right edge; width 300 with the defaults gives 75, so the labels
        // span x 205..280.
        double w1 = width / 2 - ( 2 * labelGap + barWidth / 2 + handlePadding );

        topLabel.setVisible(!(w1 <= 2));
        bottomLabel.setVisible(!(w1 <= 2));

        // Each label takes half of the padded height, the top one from padding down and the bottom
        // one right below it.
        topLabel.setPrefSize( w1, (height - 2 * padding) / 2 );
        topLabel.resizeRelocate(width / 2 + barWidth / 2 + handlePadding + labelGap, padding, w1, (height - 2 * padding) / 2);

        bottomLabel.setPrefSize( w1, (height - 2 * padding) / 2 );
        bottomLabel.resizeRelocate(width / 2 + barWidth / 2 + handlePadding + labelGap, padding + (height - 2 * padding) / 2, w1, (height - 2 * padding) / 2);

        // lowerRect takes the value part and sits below the handle: in the example it starts at 10
        // + 10 + 142.5 = 162.5 and ends at 210, the height minus padding.
        lowerRect.setHeight(upperHeight);
        lowerRect.setWidth(barWidth);
        lowerRect.relocate(width / 2 - barWidth / 2, padding + handleHeight + lowerHeight);

        upperRect.setHeight(lowerHeight);
        upperRect.setWidth(barWidth);
        // upperRect fills from the top padding down to the handle.
        upperRect.relocate(width / 2 - barWidth / 2, padding);

        handle.setHeight(handleHeight);
        handle.setWidth(barWidth + 2 * handlePadding);
        // The handle starts where upperRect ends and overhangs the bar by handlePadding on each
        // side.
        handle.relocate(width / 2 - barWidth / 2 - handlePadding, padding + lowerHeight);
    }
}
// ////////////////////////////////////////////////////////////////////////

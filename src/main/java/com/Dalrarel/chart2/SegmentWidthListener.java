/*
 * Redraws a SevenSegmentPane on every change of the observed number; the pane registers one on its
 * width property. Unlike setValue, this path calls redraw with no lastValue check, so resizing
 * always repaints the digits at the new size.
 */
package com.Dalrarel.chart2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class SegmentWidthListener implements ChangeListener<Number>
{
    final SevenSegmentPane pane;

    // /////////////////////////////////////////////////////////////////////
    SegmentWidthListener(SevenSegmentPane pane)
    {
        this.pane = pane;
    }

    // /////////////////////////////////////////////////////////////////////
    public void handleChange(final ObservableValue<? extends Number> o, final Number oldVal, final Number newVal)
    {
        pane.redraw();
    }

    // /////////////////////////////////////////////////////////////////////
    @Override
    public void changed(final ObservableValue<? extends Number> o, final Number oldVal, final Number newVal)
    {
        handleChange(o, oldVal, newVal);
    }
};

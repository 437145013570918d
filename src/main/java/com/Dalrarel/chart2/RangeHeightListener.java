/*
 * Re-runs the RangeSlider layout whenever the observed number changes; RangeSlider attaches one to
 * its height property, so every resize recomputes all positions from the pane's new size. changed
 * forwards to handleChange, which ignores both values and calls updateLayout.
 */
package com.Dalrarel.chart2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class RangeHeightListener implements ChangeListener<Number>
{
    final RangeSlider pane;

   // /////////////////////////////////////////////////////////////////////
    RangeHeightListener(RangeSlider pane)
    {
        this.pane = pane;
    }

    // /////////////////////////////////////////////////////////////////////
    public void handleChange(final ObservableValue<? extends Number> observable, final Number oldVal, final Number newVal)
    {
        pane.updateLayout();
    }

    // /////////////////////////////////////////////////////////////////////
    @Override
    public void changed(final ObservableValue<? extends Number> observable, final Number oldVal, final Number newVal)
    {
        handleChange(observable, oldVal, newVal);
    }
};

/*
 * Repaints a ColorBar when the observed number changes; ColorBar attaches one to its own height
 * property so the bar is redrawn at each new height. changed passes straight to handleChange,
 * which ignores the old and new values and calls redraw.
 */
package com.Dalrarel.chart2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class ColorBarHeightListener implements ChangeListener<Number>
{
    final ColorBar pane;

    // /////////////////////////////////////////////////////////////////////
    ColorBarHeightListener(ColorBar pane)
    {
        this.pane = pane;
    }

    // /////////////////////////////////////////////////////////////////////
    public void handleChange(final ObservableValue<? extends Number> observable, final Number oldVal, final Number newVal)
    {
        pane.redraw();
    }

    // /////////////////////////////////////////////////////////////////////
    @Override
    public void changed(final ObservableValue<? extends Number> observable, final Number oldVal, final Number newVal)
    {
        handleChange(observable, oldVal, newVal);
    }
};

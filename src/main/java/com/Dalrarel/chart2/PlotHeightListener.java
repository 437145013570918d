/*
 * Passes each height change of the plot pane on to layoutCanvas, which resizes the canvas and
 * redraws it.
 */
package com.Dalrarel.chart2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class PlotHeightListener implements ChangeListener<Number>
{
  final PlotPane plot;
  PlotHeightListener(PlotPane plot)
  {
    this.plot = plot;

  }

  @Override
  public void changed(ObservableValue<? extends Number> o, Number oldVal, Number newVal)
  {
    plot.layoutCanvas();
  }

}

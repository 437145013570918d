/*
 * Passes each width change of the dial gauge on to its updateLayout, ignoring the old and new
 * values.
 */
package com.Dalrarel.chart2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class DialWidthListener implements ChangeListener<Number>
{
  final DialGauge gauge;
  DialWidthListener(DialGauge gauge)
  {
    this.gauge = gauge;

  }

  @Override
  public void changed(ObservableValue<? extends Number> o, Number oldVal, Number newVal)
  {
    gauge.updateLayout();
  }

}

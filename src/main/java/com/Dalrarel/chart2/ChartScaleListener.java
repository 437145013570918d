/*
 * Calls the owning StatusIndicator's updateCircleLayout on every change of the observed number.
 * Both old and new values are passed along but never read, so every change causes the same
 * relayout.
 */
package com.Dalrarel.chart2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class ChartScaleListener
  implements ChangeListener<Number>
{
  final StatusIndicator owner;

  ChartScaleListener(StatusIndicator paramStatusIndicator)
  {
    this.owner = paramStatusIndicator;
  }

  public void onChanged(ObservableValue<? extends Number> value, Number oldValue, Number newValue)
  {
    this.owner.updateCircleLayout();
  }

  @Override
  public void changed(ObservableValue<? extends Number> paramObservableValue, Number paramNumber1, Number paramNumber2)
  {
    onChanged(paramObservableValue, paramNumber1, paramNumber2);
  }
}

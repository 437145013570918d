/*
 * Re-lays out the owning RangeBandPane's band whenever the pane width changes, so the band's
 * percentage width and clamped horizontal position follow resizing. The listener ignores the
 * values it receives, because layoutBand reads the pane size directly.
 */
package com.Dalrarel.chart2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class RangeBandWidthListener
  implements ChangeListener<Number>
{
  final RangeBandPane owner;

  RangeBandWidthListener(RangeBandPane paramRangeBandPane)
  {
    this.owner = paramRangeBandPane;
  }

  public void onChanged(ObservableValue<? extends Number> value, Number oldValue, Number newValue)
  {
    this.owner.layoutBand();
  }

  @Override
  public void changed(ObservableValue<? extends Number> paramObservableValue, Number paramNumber1, Number paramNumber2)
  {
    onChanged(paramObservableValue, paramNumber1, paramNumber2);
  }
}

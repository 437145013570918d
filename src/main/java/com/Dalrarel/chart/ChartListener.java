/*
 * Forwards each numeric property change it observes to its owner's layoutLabels, ignoring the old
 * and new values. The changed override delegates to onValueChanged to do this.
 */
package com.Dalrarel.chart;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class ChartListener implements ChangeListener<Number>
	{
		final PidGaugePanel owner;

		ChartListener(PidGaugePanel owner)
			{
				this.owner = owner;
			}

		public void onValueChanged(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
			{
				owner.layoutLabels();
			}

		@Override
		public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
			{
				onValueChanged(observable,oldValue,newValue);
			}
	}

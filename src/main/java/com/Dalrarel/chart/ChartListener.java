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

		public void onValueChanged(ObservableValue<? extends Number> value, Number low, Number high)
			{
				owner.layoutLabels();
			}

		@Override
		public void changed(ObservableValue<? extends Number> value, Number low, Number high)
			{
				// The raw changed signature receives untyped values; they are cast to Number here,
				// so a non-numeric observable would throw ClassCastException.
				onValueChanged(value,low,high);
			}
	}

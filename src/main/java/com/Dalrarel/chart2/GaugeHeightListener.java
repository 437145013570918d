/*
 * Redraws the gauge each time the observed height changes; RadialGauge registers this listener on
 * its own height property.
 */
package com.Dalrarel.chart2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class GaugeHeightListener implements ChangeListener<Number> {
	final RadialGauge gauge;
	
	GaugeHeightListener (RadialGauge gauge) {
		this.gauge = gauge;
	}
	
	public void changed (ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		gauge.redraw ();
	}	
}

/*
 * Redraws the gauge each time the observed width changes; RadialGauge registers this listener on
 * its own width property.
 */
package com.Dalrarel.chart2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class GaugeWidthListener implements ChangeListener<Number> {
	final RadialGauge gauge;
	
	GaugeWidthListener (RadialGauge gauge) {
		this.gauge = gauge;
	}
	
	public void changed (ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		gauge.redraw ();
	}
}

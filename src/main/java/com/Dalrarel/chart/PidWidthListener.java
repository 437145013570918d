/*
 * Forwards each change of the observed number to the owning PidGaugePanel's layoutLabels through
 * onResize; the panel attaches it to its outer pane's width, so the label heights are recomputed.
 */
package com.Dalrarel.chart;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class PidWidthListener implements ChangeListener<Number> {
    
    final PidGaugePanel owner;
    
    PidWidthListener(PidGaugePanel _owner) {
        owner = _owner;
    }
    
	public void onResize(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		owner.layoutLabels();
	}
	
	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        onResize(observable, oldValue, newValue);
    }
}

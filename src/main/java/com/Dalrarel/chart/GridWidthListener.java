/*
 * Forwards each change of the observed number to the owning MessagePanel's relayout through
 * onResize; MessagePanel attaches it to its grid's width, so the message lines follow the new
 * width.
 */
package com.Dalrarel.chart;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class GridWidthListener implements ChangeListener<Number> {
    
    final MessagePanel owner;
    
    GridWidthListener(MessagePanel _owner) {
        owner = _owner;
    }
    
	public void onResize(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		owner.relayout();
	}
	
	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        onResize(observable, oldValue, newValue);
    }
}

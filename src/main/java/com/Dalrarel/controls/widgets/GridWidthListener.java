/*
 * Relays width changes of the non-scrolling button grid to RadioButtonsControl.layoutButtons, so
 * each button's share of the grid width follows the grid as it resizes.
 */
package com.Dalrarel.controls.widgets;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class GridWidthListener implements ChangeListener {

	final RadioButtonsControl owner;
	
	GridWidthListener(RadioButtonsControl owner) {
		this.owner = owner;
	}
	
	public void onChanged(ObservableValue<? extends Number> obs, Number prior, Number current) {
		owner.layoutButtons();
	}
	
	public void changed(ObservableValue obs, Object prior, Object current) {
		onChanged(obs, (Number)prior, (Number)current);
	}
	
}

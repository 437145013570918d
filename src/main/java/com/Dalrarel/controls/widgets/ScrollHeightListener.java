/*
 * Relays height changes of the scroll pane to RadioButtonsControl.layoutButtons, so buttons in a
 * scrolling row take the pane's height as their preferred height.
 */
package com.Dalrarel.controls.widgets;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class ScrollHeightListener implements ChangeListener {

	final RadioButtonsControl owner;
	
	ScrollHeightListener(RadioButtonsControl owner) {
		this.owner = owner;
	}
	
	public void onChanged(ObservableValue<? extends Number> obs, Number prior, Number current) {
		owner.layoutButtons();
	}
	
	public void changed(ObservableValue obs, Object prior, Object current) {
		onChanged(obs, (Number)prior, (Number)current);
	}
	
}

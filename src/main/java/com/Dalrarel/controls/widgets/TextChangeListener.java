/*
 * Forwards every change to the owning input's TextField text to its notifyValueChanged, ignoring
 * the old and new values.
 */
package com.Dalrarel.controls.widgets;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class TextChangeListener implements ChangeListener<String> {
	final MaskedTextInput owner;
	
	TextChangeListener (MaskedTextInput owner) {
		this.owner = owner;
	}
	
	@Override
	public void changed(ObservableValue<? extends String> observable,
				String oldValue, String newValue) {
		owner.notifyValueChanged();
	}

}

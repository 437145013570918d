/*
 * Listens for text changes and asks the owning ListEditorDialog to validate its input on each one;
 * the old and new values are not passed on.
 */
package com.Dalrarel.config.ui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class TextChangeHandler implements ChangeListener<String> {
	final ListEditorDialog owner;
	
	TextChangeHandler(ListEditorDialog owner) {
		this.owner = owner;
	}

	public void onValueChanged(ObservableValue<? extends String> observable, String oldValue, String newValue) {
       	owner.validateInput();
	}

	@Override
	public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
		onValueChanged(observable, oldValue, newValue);
	}
}

package com.Dalrarel.config.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Handles ComboBox ActionEvent and calls load
 * to update internal values.
 * Used by <code>ComboOption</code>.
 */
class ComboChangeHandler implements EventHandler<ActionEvent> {
	final ComboOption owner;
	
	ComboChangeHandler(ComboOption owner) {
		this.owner = owner;
	}

	/**
	 * load commits only when the selection differs from the stored value.
	 */
	public void onChange(ActionEvent event) {
		owner.load();
	}

	@Override
	public void handle(ActionEvent event) {
		onChange(event);
	}
}

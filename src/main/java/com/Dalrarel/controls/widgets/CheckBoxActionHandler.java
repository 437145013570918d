/*
 * Relays JavaFX action events from a check box to its CheckBoxElement's onAction, passing the
 * event along unchanged.
 */
package com.Dalrarel.controls.widgets;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CheckBoxActionHandler implements EventHandler<ActionEvent> {
    final CheckBoxElement owner;
	
	CheckBoxActionHandler(CheckBoxElement ownerParam) {
		owner = ownerParam;
	}
	
	@Override
	public void handle(ActionEvent event) {
		owner.onAction(event);
	}
}

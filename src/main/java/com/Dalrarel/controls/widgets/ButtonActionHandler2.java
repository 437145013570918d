/*
 * Forwards each JavaFX action event from the wrapped button to its owning ButtonElement's activate
 * method.
 */
package com.Dalrarel.controls.widgets;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ButtonActionHandler2 implements EventHandler<ActionEvent> {
    final ButtonElement owner;
	
	ButtonActionHandler2(ButtonElement ownerParam) {
		owner = ownerParam;
	}
	
	@Override
	public void handle(ActionEvent event) {
		owner.activate();
	}
}

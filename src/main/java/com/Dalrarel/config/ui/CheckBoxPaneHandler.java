/*
 * Passes each check box action to the owning CheckBoxPaneOption's load, which rebuilds its bit
 * mask from all boxes and commits it if it changed.
 */
package com.Dalrarel.config.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CheckBoxPaneHandler implements EventHandler<ActionEvent> {
	final CheckBoxPaneOption owner;
	
	CheckBoxPaneHandler(CheckBoxPaneOption owner) {
		this.owner = owner;
	}

	public void handleCheck(ActionEvent event) {
		owner.load();
	}

	@Override
	public void handle(ActionEvent event) {
		handleCheck(event);
	}

}

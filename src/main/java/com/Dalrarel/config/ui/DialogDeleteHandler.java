/*
 * Passes the Delete button press to ItemListDialog.removeLastBox, which drops the newest combo box
 * and does nothing when none remain.
 */
package com.Dalrarel.config.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class DialogDeleteHandler implements EventHandler<ActionEvent> {
	final ItemListDialog owner;
	
	DialogDeleteHandler(ItemListDialog owner) {
		this.owner = owner;
	}

	public void handleDelete(ActionEvent event) {
		owner.removeLastBox();
	}

	@Override
	public void handle(ActionEvent event) {
		handleDelete(event);
	}
}

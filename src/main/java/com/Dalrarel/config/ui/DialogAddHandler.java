/*
 * Passes the dialog's Add button press to ItemListDialog.addBox, which appends another combo box
 * preset to the first name.
 */
package com.Dalrarel.config.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class DialogAddHandler implements EventHandler<ActionEvent> {
	final ItemListDialog owner;
	
	DialogAddHandler(ItemListDialog owner) {
		this.owner = owner;
	}

	public void handleAdd(ActionEvent event) {
		owner.addBox();
	}

	@Override
	public void handle(ActionEvent event) {
		handleAdd(event);
	}

}

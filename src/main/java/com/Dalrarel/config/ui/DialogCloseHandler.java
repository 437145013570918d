/*
 * Passes the Close button press to ItemListDialog.commitAndClose, which hands every box's
 * selection to the listener and closes the window.
 */
package com.Dalrarel.config.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class DialogCloseHandler implements EventHandler<ActionEvent> {
	final ItemListDialog owner;
	
	DialogCloseHandler(ItemListDialog owner) {
		this.owner = owner;
	}

	public void handleClose(ActionEvent event) {
		owner.commitAndClose();
	}

	@Override
	public void handle(ActionEvent event) {
		handleClose(event);
	}
}

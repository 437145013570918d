/*
 * Each action it handles calls the owning ListEditorDialog's commitAndClose; the event itself is
 * not inspected.
 */
package com.Dalrarel.config.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class RemoveItemHandler implements EventHandler<ActionEvent> {
	final ListEditorDialog owner;

	RemoveItemHandler(ListEditorDialog owner) {
		this.owner = owner;
	}

	public void handleRemove(ActionEvent event) {
		owner.commitAndClose();
	}

	@Override
	public void handle(ActionEvent event) {
		handleRemove(event);
	}
}

/*
 * Each action it handles calls the owning ListEditorDialog's removeSelected and nothing else; the
 * event itself is not inspected.
 */
package com.Dalrarel.config.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class RefreshHandler implements EventHandler<ActionEvent> {
	final ListEditorDialog owner;
	
	RefreshHandler(ListEditorDialog owner) {
		this.owner = owner;
	}

	public void handleRefresh(ActionEvent event) {
		owner.removeSelected();
	}

	@Override
	public void handle(ActionEvent event) {
		handleRefresh(event);
	}
}

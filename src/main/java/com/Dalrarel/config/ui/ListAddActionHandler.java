/*
 * Loads the list widget's current items into its editor dialog and then shows the dialog.
 */
package com.Dalrarel.config.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ListAddActionHandler implements EventHandler<ActionEvent> {
	final ListSettingWidget owner;

	ListAddActionHandler(ListSettingWidget owner) {
		this.owner = owner;
	}

	@Override
	public void handle(ActionEvent e) {
		owner.dialog.setItems(owner.items);
		// showDialog blocks, so this handler returns only after the dialog has closed.
		owner.dialog.showDialog();
	}
}

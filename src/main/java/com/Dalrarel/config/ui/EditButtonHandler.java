/*
 * Opens the item list dialog for a ComboListOption. It first adds one combo box per current item,
 * preselected to that item, then blocks until the dialog closes.
 */
package com.Dalrarel.config.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class EditButtonHandler implements EventHandler<ActionEvent> {
	final ComboListOption owner;
	
	EditButtonHandler(ComboListOption owner) {
		this.owner = owner;
	}

	public void onEditClicked(final ActionEvent event) {
		for(int i = 0; i < owner.items.size(); i++)
			owner.dialog.addBoxWithSelection(owner.items.get(i));
		owner.dialog.show();
	}

	@Override
	public void handle(ActionEvent event) {
		onEditClicked(event);
	}

}

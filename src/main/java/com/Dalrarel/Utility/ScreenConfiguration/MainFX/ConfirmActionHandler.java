/*
 * On OK, closes the editor's window and then passes its current component to the screen commands'
 * addComponent.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ConfirmActionHandler implements EventHandler<ActionEvent> {

	final ComponentEditor dialog;
	ConfirmActionHandler(ComponentEditor dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void handle(ActionEvent event) {
		dialog.stage.close();
		dialog.config.addComponent(dialog.component);
	}
}

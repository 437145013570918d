/*
 * Closes the tag dialog's window when Cancel is pressed, without changing resultCode.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class TagEditCancelHandler implements EventHandler<ActionEvent> {

	final TagEditDialog dialog;
	TagEditCancelHandler(TagEditDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void handle(ActionEvent event) {
		dialog.stage.close();
	}
}

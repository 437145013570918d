/*
 * Runs the tag dialog's accept when OK is pressed, the same path that ENTER takes.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class TagEditOkHandler implements EventHandler<ActionEvent> {
	
	final TagEditDialog dialog;
	TagEditOkHandler(TagEditDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void handle(ActionEvent event) {
		dialog.accept();
	}

}

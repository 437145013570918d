/*
 * Runs when the Save button fires: sets the dialog result to 0 and closes the stage, the same
 * outcome as ENTER or a double click.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class SaveActionHandler implements EventHandler<ActionEvent>
{
	final CssPickDialog dialog;
	
	SaveActionHandler(CssPickDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void handle(ActionEvent event) 
	{
		this.dialog.closeWithoutSelection();
	}

}

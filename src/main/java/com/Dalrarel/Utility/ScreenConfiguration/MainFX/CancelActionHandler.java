/*
 * Closes the pick dialog's stage when Cancel is pressed, leaving the dialog's result at whatever
 * it held, normally 1.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CancelActionHandler implements EventHandler<ActionEvent>
{
	final CssPickDialog dialog;
	
	CancelActionHandler(CssPickDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void handle(ActionEvent event) 
	{
		this.dialog.stage.close();		
	}
}

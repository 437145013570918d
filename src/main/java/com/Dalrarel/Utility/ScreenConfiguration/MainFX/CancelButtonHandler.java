/*
 * Closes the CSS item dialog's window when Cancel fires, leaving the dialog's result at its
 * unconfirmed value of 1.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CancelButtonHandler implements EventHandler<ActionEvent>
{
	final CssItemDialog dialog;

	CancelButtonHandler(CssItemDialog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public void handle(ActionEvent event) 
	{
		dialog.stage.close();
	}
}

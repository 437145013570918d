/*
 * Confirms the CSS item dialog when OK fires, setting result to 0 and closing the window.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class OkButtonHandler implements EventHandler<ActionEvent>
{
	final CssItemDialog dialog;

	OkButtonHandler(CssItemDialog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public void handle(ActionEvent event) 
	{
		dialog.confirm();
	}

}

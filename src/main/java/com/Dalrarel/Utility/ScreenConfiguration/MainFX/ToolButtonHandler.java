/*
 * Forwards every click on an alignment tool button to onButtonAction, which reads the button's id
 * to tell which one fired.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ToolButtonHandler implements EventHandler<ActionEvent>
{
	final AlignmentTools dialog;

	ToolButtonHandler(AlignmentTools ai)
	{
		this.dialog=ai;		
	}

	@Override
	public void handle(ActionEvent event) 
	{
		dialog.onButtonAction(event);
	}
}

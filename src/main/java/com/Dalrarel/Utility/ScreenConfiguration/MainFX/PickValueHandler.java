package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/** Defines Button's EventHandler (Button onlick handler) */
 class PickValueHandler implements EventHandler<ActionEvent>
{
	final CssPropertyRow row;
	PickValueHandler(CssPropertyRow row) { this.row = row;}
	/** Triggered when the browse button of the row is clicked  */
	@Override 
	public void handle(ActionEvent event) 
	{
		// Opens the value picker for this row. The row updates its field only on a confirmed pick.
		row.pickValue();
	}
 }

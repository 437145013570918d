/*
 * When the Java grid layout radio button fires, shows the row and column fields through
 * setGridVisible(true), which disables OK until both fields hold positive integers.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class JavaGridLayoutHandler implements EventHandler<ActionEvent>
{
	final LayoutEditorDialog owner;
	JavaGridLayoutHandler(LayoutEditorDialog owner)
	{
		this.owner=owner;
	}

	public void onAction(ActionEvent event)
	{
		owner.setGridVisible(true);	
	}

	@Override
	public void handle(ActionEvent event)
	{
		onAction(event);
		
	}
}

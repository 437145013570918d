/*
 * When the flow layout radio button fires, hides the grid size fields through
 * setGridVisible(false), which also re-enables OK if those fields were showing.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class FlowLayoutHandler implements EventHandler<ActionEvent>
{
	final LayoutEditorDialog owner;
	FlowLayoutHandler(LayoutEditorDialog owner)
	{
		this.owner=owner;
	}

	public void onAction(ActionEvent event)
	{
		owner.setGridVisible(false);	
	}

	@Override
	public void handle(ActionEvent event)
	{
		onAction(event);
		
	}
}

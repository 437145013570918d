/*
 * Attached to the border layout radio button; calls setGridVisible(false) so the row and column
 * fields are hidden and no longer keep the OK button disabled.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class HideGridOptionsHandler implements EventHandler<ActionEvent>
{
	final LayoutEditorDialog owner;
	HideGridOptionsHandler(LayoutEditorDialog owner)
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

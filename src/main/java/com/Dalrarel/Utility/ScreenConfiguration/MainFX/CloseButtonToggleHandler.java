/*
 * Forwards each action to LayoutEditorDialog.onNavBarToggled, the same method the nav bar checkbox
 * uses, so either checkbox recomputes the flags from both checkboxes.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CloseButtonToggleHandler implements EventHandler<ActionEvent>
{
	final LayoutEditorDialog owner;
	CloseButtonToggleHandler(LayoutEditorDialog owner)
	{
		this.owner=owner;
	}
	
	public void onAction(ActionEvent event)
	{
		owner.onNavBarToggled();
	}
	@Override
	public void handle(ActionEvent event)
	{
		onAction(event);
	}
}

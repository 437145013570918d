/*
 * Forwards each nav bar checkbox action to onNavBarToggled, which in fixed mode sends the flags
 * built from both checkboxes to the controller.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class NavBarToggleHandler implements EventHandler<ActionEvent>
{
	final LayoutEditorDialog owner;
	NavBarToggleHandler(LayoutEditorDialog owner)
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

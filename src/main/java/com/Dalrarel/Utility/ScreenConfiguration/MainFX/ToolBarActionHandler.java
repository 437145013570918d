package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Action Handler for toolbar
 *
 */
class ToolBarActionHandler implements EventHandler<ActionEvent>
{
	/**
	 * {@link ToolBarPanel} which contains all the buttons of our Tool Bar
	 */
	final ToolBarPanel toolBar;
	
	/**
	 * constructor
	 */
	ToolBarActionHandler(ToolBarPanel toolBar) 
	{
		this.toolBar = toolBar;
	}
	
	/**
	 * when an action occurs on the toolbar
	 */
	@Override 
	public void handle(ActionEvent event) 
	{
		// All toolbar buttons share this handler type. ToolBarPanel identifies the sender by its
		// button id.
		toolBar.onButtonAction(event);
	}
}

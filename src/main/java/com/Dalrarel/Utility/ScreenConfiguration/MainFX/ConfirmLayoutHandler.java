/*
 * Action handler that calls the dialog's applyLayout, which checks the description and then either
 * closes the dialog or submits a new layout; the event object is not used.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

//------------------------------------------------
	// Handles the OK button of the layout dialog
	//------------------------------------------------
	class ConfirmLayoutHandler implements EventHandler<ActionEvent>
	{
		final LayoutEditorDialog owner;
		ConfirmLayoutHandler(LayoutEditorDialog owner)
		{
			this.owner=owner;
		}
		public void onAction(ActionEvent event)
		{
			owner.applyLayout();
		}
		@Override
		public void handle(ActionEvent event)
		{
			onAction(event);
		}
	}

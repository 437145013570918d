/*
 * Forwards every button action event to the owning RadioButtonsControl, which works out the
 * pressed button from the event's source.
 */
package com.Dalrarel.controls.widgets;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

class ButtonActionHandler implements EventHandler
{
	final RadioButtonsControl owner;
	
	ButtonActionHandler(RadioButtonsControl owner)
	{
		this.owner = owner;
	}
	
	public void onAction(ActionEvent event)
	{
		owner.onButtonAction(event);
	}

	@Override
	public void handle(Event event) {
		// The listener is registered only through setOnAction, so the event is always an
		// ActionEvent here.
		onAction((ActionEvent)event);		
	}
}

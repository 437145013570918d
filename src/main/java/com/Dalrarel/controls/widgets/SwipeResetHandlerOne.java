/*
 * Clears the owning TextLabel's touchActive flag whenever it handles a SwipeEvent. It keeps no
 * state beyond the owner reference.
 */
package com.Dalrarel.controls.widgets;

import javafx.event.EventHandler;
import javafx.scene.input.SwipeEvent;

class SwipeResetHandlerOne implements EventHandler<SwipeEvent>
{
	final TextLabel owner;
	//----------------------------------------------------------------------------------
	SwipeResetHandlerOne(TextLabel owner)
	{
		this.owner = owner;
		
	}
	
	//----------------------------------------------------------------------------------
	@Override
	public void handle(SwipeEvent swipeEvent)
	{

        owner.touchActive = false;
	}
}

/*
 * Forwards key events to the handleKeyPress of the DescriptionOwner it was built with, adding no
 * logic itself.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class PanelKeyHandler implements EventHandler<KeyEvent> {
	
	final DescriptionOwner target;
	
	PanelKeyHandler(DescriptionOwner  target)
	{
		this.target = target;
	}

	@Override
	public void handle(KeyEvent event) {
		target.handleKeyPress(event);
	}
}

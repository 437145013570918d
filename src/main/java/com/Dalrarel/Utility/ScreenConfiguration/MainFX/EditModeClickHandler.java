/*
 * On a mouse click in the component box, asks the info panel to switch the mode selector to
 * edit-screen mode.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class EditModeClickHandler implements EventHandler<MouseEvent> {

	final InfoPanel selector;
	EditModeClickHandler(InfoPanel selector)
	{
		this.selector = selector;
	}
	
	@Override
	public void handle(MouseEvent event) {
		selector.ensureEditMode();
	}

}
